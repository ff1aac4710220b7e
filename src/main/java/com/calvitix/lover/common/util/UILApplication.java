/*
 * Application subclass that records itself in a static field and initialises the Universal Image
 * Loader with default settings in onCreate; the loader must be ready before ImageLoaderHelper
 * displays anything.
 */
package com.calvitix.lover.common.util;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 类名称: UILApplication<br>
 * 类描述: 应用程序入口，初始化图片加载器<br>
 *
 */
public class UILApplication extends Application {

    private static UILApplication instance;

    public static UILApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }
}
