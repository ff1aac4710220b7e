/*
 * Fetches the newest version details from the server and offers the user an update. getAppVersion
 * posts an empty form through HttpClientDS on a background thread and, back on the main thread,
 * builds an AppVersion for the listener. The caller then passes it to setAppVersion and calls
 * checkUpdateInfo, which shows a dialog whose confirm button opens the download address.
 * checkUpdateInfo reads the stored appVersion, so setAppVersion must come first.
 */
package com.calvitix.lover.common.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.ContextThemeWrapper;

import com.calvitix.lover.R;
import com.calvitix.lover.common.entity.AppVersion;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

/**
 * 类名称: AutoUpdate<br>
 * 类描述: 检查服务器上的最新版本并提示更新<br>
 *
 */
public class AutoUpdate {

    private final Context context;

    private AppVersion appVersion;

    public AutoUpdate(Context context) {
        this.context = context;
    }

    public void setAppVersion(AppVersion appVersion) {
        this.appVersion = appVersion;
    }

    /**
     * 取得服务器上的最新版本，回调AppVersion
     */
    public static void getAppVersion(Context context, final CallbackListener listener) {
        new AsyncTask<String, Void, JSONObject>() {

            @Override
            protected JSONObject doInBackground(String... arg0) {
                return HttpClientDS.post(new ArrayList<NameValuePair>(),
                        "http://www.diary-host.example:8080/app-server/getAppVersion.action");
            }

            @Override
            protected void onPostExecute(JSONObject result) {
                // Success needs a non-null reply whose code field is the string 200. A null reply
                // from HttpClientDS, or any other code, goes to onError, and with a null listener
                // the outcome is dropped.
                if (result != null && "200".equals(result.optString("code")) && listener != null) {
                    JSONObject json = result.optJSONObject("result");
                    AppVersion appVersion = new AppVersion();
                    appVersion.setVersionCode(json.optString("versionCode"));
                    appVersion.setVersionName(json.optString("versionName"));
                    appVersion.setDownloadUrl(json.optString("downloadUrl"));
                    appVersion.setContent(json.optString("content"));
                    listener.onCallback(appVersion);
                } else if (listener != null) {
                    listener.onError("网络连接异常");
                }
            }
        }.execute();
    }

    /**
     * 显示更新对话框，确定后打开下载地址
     */
    public void checkUpdateInfo() {
        // Wrapping the context in R.style.holoDialog themes the dialog without passing a theme
        // argument to the builder.
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.holoDialog));
        builder.setTitle("版本更新");
        builder.setMessage("发现新版本 " + appVersion.getVersionName() + "\n" + appVersion.getContent());
        builder.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // ACTION_VIEW lets the system choose the app that opens the download address;
                // appVersion is read when the button is clicked, not when the dialog was built.
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(appVersion.getDownloadUrl())));
            }
        });
        builder.setNegativeButton("以后再说", null);
        builder.show();
    }
}
