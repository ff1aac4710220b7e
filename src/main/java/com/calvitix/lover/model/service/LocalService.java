/*
 * A started service that, when a user is logged in, asks the message service for new counts and
 * rebroadcasts messageNumber and attentionNumber from the result as a com.push.refresh intent.
 * Without a LoginInfoManage user it does nothing, errors are ignored, and binding returns null.
 */
package com.calvitix.lover.model.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.calvitix.lover.common.util.CallbackListener;
import com.calvitix.lover.common.util.LoginInfoManage;
import com.calvitix.lover.model.LoveModel;

import java.util.Map;

import org.json.JSONObject;

/**
 * 类名称: LocalService<br>
 * 类描述: 登录后取得新消息数，以com.push.refresh广播通知主界面<br>
 *
 */
public class LocalService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Map<String, Object> userInfo = LoginInfoManage.getInstance().getUserInfo();
        if (userInfo != null) {
            // The id becomes a string by concatenation, so a missing id key is sent as the text
            // null.
            LoveModel.getInstance().getMessageService().getNewMessage(userInfo.get("id") + "", "0",
                    new CallbackListener() {

                        @Override
                        public void onCallback(Object result) {
                            JSONObject json = ((JSONObject) result).optJSONObject("result");
                            // A reply without a result object sends no broadcast; a missing count
                            // is sent as 0 because of optInt.
                            if (json != null) {
                                Intent refresh = new Intent("com.push.refresh");
                                refresh.putExtra("messageNumber", json.optInt("messageNumber"));
                                refresh.putExtra("attentionNumber", json.optInt("attentionNumber"));
                                sendBroadcast(refresh);
                            }
                        }

                        @Override
                        public void onError(String errorMessage) {
                        }
                    });
        }
        // START_NOT_STICKY keeps the system from restarting the service after killing it; it runs
        // again only on the next startService.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
