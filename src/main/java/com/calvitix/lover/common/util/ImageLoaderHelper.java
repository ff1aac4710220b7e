/*
 * Shows a server-stored image by appending the given id to BIG_DATA_URL and handing the address to
 * the Universal Image Loader singleton, which UILApplication initialises.
 */
package com.calvitix.lover.common.util;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 类名称: ImageLoaderHelper<br>
 * 类描述: 按大数据id从服务器加载图片<br>
 *
 */
public class ImageLoaderHelper {

    public static final String BIG_DATA_URL =
            "http://www.diary-host.example:8080/app-server/getBigData.action?id=";

    public static void setImageWithBigDataId(String id, ImageView imageView, Context context) {
        ImageLoader.getInstance().displayImage(BIG_DATA_URL + id, imageView);
    }
}
