/*
 * Turns an image Uri into a file path, directly for file Uris or otherwise through a MediaStore
 * DATA query, and throws IllegalArgumentException when the query gives no cursor or no row.
 */
package com.calvitix.lover.common.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * 类名称: BitmapUtils<br>
 * 类描述: 图片工具类<br>
 *
 */
public class BitmapUtils {

    /**
     * 取得相册Uri对应的文件路径，无法解析时抛出异常
     */
    public static String uri2filePath(Uri uri, Context context) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
        if (cursor == null) {
            throw new IllegalArgumentException("无法解析图片: " + uri);
        }
        // The finally block closes the cursor on every path, including the throw for an empty
        // result.
        try {
            if (!cursor.moveToFirst()) {
                throw new IllegalArgumentException("无法解析图片: " + uri);
            }
            return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
        } finally {
            cursor.close();
        }
    }
}
