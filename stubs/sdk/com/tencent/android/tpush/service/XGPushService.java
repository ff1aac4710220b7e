/*
 * Stand-in for the Tencent push SDK's background service (no registry serves it): a Service that
 * starts and binds nothing.
 */
package com.tencent.android.tpush.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class XGPushService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
