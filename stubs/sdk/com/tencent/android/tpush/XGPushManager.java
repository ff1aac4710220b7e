/*
 * Stand-in for the Tencent push SDK's XGPushManager (no registry serves it): registration answers
 * onSuccess once with a device token made on this device; no push server is reached.
 */
package com.tencent.android.tpush;

import android.content.Context;

import java.util.UUID;

public class XGPushManager {

    private static final String token = UUID.randomUUID().toString().replace("-", "");

    public static void registerPush(Context context) {
        registerPush(context, null);
    }

    public static void registerPush(Context context, XGIOperateCallback callback) {
        if (callback != null) {
            callback.onSuccess(token, 0);
        }
    }
}
