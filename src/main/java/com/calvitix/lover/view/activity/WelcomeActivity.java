/*
 * Shows the welcome layout, starts LocalService, registers for push and sets up usage statistics,
 * then waits three seconds before choosing the next screen. The delayed TimerTask reads the "user"
 * preferences. Stored credentials that pass local checks are sent to the user service login. A
 * "200" reply leads to MainTabActivity, and every other outcome opens GuideActivity. The timer
 * field links onCreate to onDestroy, which cancels it so a pending jump does not fire after the
 * screen is gone.
 */
package com.calvitix.lover.view.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Toast;

import cn.beecloud.BeeCloud;

import com.calvitix.lover.R;
import com.calvitix.lover.common.util.CallbackListener;
import com.calvitix.lover.common.util.Log;
import com.calvitix.lover.common.util.LoginAutoUtil;
import com.calvitix.lover.common.util.UILApplication;
import com.calvitix.lover.model.LoveModel;
import com.calvitix.lover.model.service.LocalService;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.android.tpush.service.XGPushService;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * 欢迎界面
 */

public class WelcomeActivity extends MyActivity {

    private final static String TAG="WelcomeActivity";
    private final static int ACTIVITY_WELCOME=1111;
    /**
     * Created in initCrotrol during onCreate, so it is already non-null when onDestroy cancels it.
     */
    private Timer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.welcome);
        initCrotrol();
        // Uses the application object as the context rather than this activity, the same way
        // startSevice does.
        Intent intent =new Intent(UILApplication.getInstance(), LocalService.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        UILApplication.getInstance().startService(intent);
        BeeCloud.setAppIdAndSecret("YOUR_BEECLOUD_APP_ID", "YOUR_BEECLOUD_APP_SECRET");

    }
    /**
     * Called from the successful auto-login path, and starts LocalService with the application
     * context just as onCreate does.
     */
    public static void startSevice(String userName,String password,String userId) {
        Intent intent = new Intent(UILApplication.getInstance(), LocalService.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        UILApplication.getInstance().startService(intent);
    }


    /**
     * 初始化推送、统计并延时跳转
     */
    private void initCrotrol() {
        // 初始化推送
        Context context = getApplicationContext();
        XGPushManager.registerPush(context);
        Intent service = new Intent(context, XGPushService.class);
        context.startService(service);
        // This second registration carries the callback, and only its success path stores the
        // device token; a failure is only logged with its error code and message.
        XGPushManager.registerPush(this,
                new XGIOperateCallback() {
                    @Override
                    public void onSuccess(Object data, int flag) {
                        Log.d("TPush", "注册成功，设备token为：" + data);
                        Map <String,String> map=new HashMap<>();
                        // Concatenating with "" turns the token object into a String, which
                        // becomes "null" if data is null; it is saved through LoginAutoUtil under
                        // the "umengDeviceToken" key.
                        map.put("umengDeviceToken",data+"");
                        LoginAutoUtil.getInstance().saveUser(WelcomeActivity.this, "umengDeviceToken", map);
                    }
                    @Override
                    public void onFail(Object data, int errCode, String msg) {
                        Log.d("TPush", "注册失败，错误码：" + errCode + ",错误信息：" + msg);
                    }
                });
        // 初始化umeng统计
        AnalyticsConfig.setAppkey(this, "YOUR_UMENG_APP_KEY");
        AnalyticsConfig.setChannel("Web");
        MobclickAgent.updateOnlineConfig(this);
        // Automatic per-activity duration tracking is switched off for the statistics agent.
        MobclickAgent.openActivityDurationTrack(false);

        // One GuideActivity intent is shared by every fallback branch of the delayed task.
        final Intent intent = new Intent(this, GuideActivity.class);
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                // Runs once on the Timer's background thread after the 3000 ms delay. A missing
                // key reads as "", which the length test below treats as no saved login.
                SharedPreferences sharedPreferences = getSharedPreferences("user", Context.MODE_PRIVATE);
                final String userName=sharedPreferences.getString("name","");
                final String password=sharedPreferences.getString("password","");
                if(userName.length()==0||password.length()==0){
                    startActivity(intent);
                }else {
                    // Accepts 7 to 20 digits only: "13800000000" matches, while "abc1234" and
                    // "123456" do not and fall through to GuideActivity.
                    String regex="\\d{7,20}";
                    if(userName.matches(regex)&& password !=null) {
                        // Passwords shorter than six characters skip the network call and go
                        // straight to GuideActivity.
                        if(password.length()>=6) {
                            LoveModel.getInstance().getUserService().login(userName, password, new CallbackListener() {
                                @Override
                                public void onError(String error) {
                                    startActivity(intent);
                                    Toast.makeText(WelcomeActivity.this, error, Toast.LENGTH_LONG).show();
                                }
                                @Override
                                public void onCallback(Object object) {
                                    try {
                                        JSONObject json = (JSONObject) object;
                                        // optString returns "" when "code" is absent, so a reply
                                        // without a code takes the else branch.
                                        if (json != null && json.optString("code").equals("200")) {
                                            Map <String,String> map=new HashMap<>();
                                            map.put("name",userName);
                                            map.put("password",password);
                                            // Re-saves the credentials that just logged in
                                            // successfully under the "user" preference name.
                                            LoginAutoUtil.getInstance().saveUser(WelcomeActivity.this, "user", map);
                                            // If "result" or its "id" is missing, getJSONObject or
                                            // getString throws, and the catch below only prints
                                            // the trace, so no next screen is started.
                                            startSevice(userName, password, json.getJSONObject("result").getString("id"));


                                            Intent loginIntent = new Intent(WelcomeActivity.this, MainTabActivity.class);
                                            startActivity(loginIntent);
                                        }else{
                                            startActivity(intent);
                                            Toast.makeText(WelcomeActivity.this, json.getString("code"), Toast.LENGTH_LONG).show();

                                        }
                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }else {
                            startActivity(intent);
                        }
                    }else {
                        startActivity(intent);
                    }
                }
            }
        };
        timer = new Timer();
        // Schedules a single run, not a repeating one.
        timer.schedule(task, 3000);
    }

    @Override
    protected void onDestroy() {
        // Cancelling drops the scheduled task if it has not run yet, so no navigation starts from
        // a destroyed activity.
        timer.cancel();
        super.onDestroy();
    }
}
