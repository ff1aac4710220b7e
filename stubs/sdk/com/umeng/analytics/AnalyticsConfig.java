/*
 * Stand-in for the Umeng analytics SDK's AnalyticsConfig (no registry serves it): keeps the app key
 * and channel; nothing is sent.
 */
package com.umeng.analytics;

import android.content.Context;

public class AnalyticsConfig {

    static String appkey;
    static String channel;

    public static void setAppkey(Context context, String appkey) {
        AnalyticsConfig.appkey = appkey;
    }

    public static void setChannel(String channel) {
        AnalyticsConfig.channel = channel;
    }
}
