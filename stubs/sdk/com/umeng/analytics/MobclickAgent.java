/*
 * Stand-in for the Umeng analytics SDK's MobclickAgent (no registry serves it): keeps the tracking
 * switch; nothing is sent.
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

    static boolean activityDurationTrack = true;

    public static void updateOnlineConfig(Context context) {
    }

    public static void openActivityDurationTrack(boolean open) {
        activityDurationTrack = open;
    }
}
