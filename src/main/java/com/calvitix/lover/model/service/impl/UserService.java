/*
 * Implements login and the two profile updates as one-shot AsyncTasks that post form fields
 * through HttpClientDS and pass the raw JSON reply to the listener on the main thread. Login also
 * copies the user object from a successful reply into LoginInfoManage before the listener runs, so
 * the listener can already read the stored user. Profile updates leave the stored user untouched,
 * so its name and sex stay as they were at login until the next login.
 */
package com.calvitix.lover.model.service.impl;

import android.os.AsyncTask;

import com.calvitix.lover.common.util.CallbackListener;
import com.calvitix.lover.common.util.HttpClientDS;
import com.calvitix.lover.common.util.LoginInfoManage;
import com.calvitix.lover.model.service.IUserService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 类名称: UserService<br>
 * 类描述: 用户服务实现类<br>
 *
 */
public class UserService implements IUserService {

    @Override
    public void login(final String userName, final String password, final CallbackListener listener) {
        new AsyncTask<String, Void, JSONObject>() {

            @Override
            protected JSONObject doInBackground(String... arg0) {
                List<NameValuePair> paramsList = new ArrayList<NameValuePair>();
                paramsList.add(new BasicNameValuePair("userName", userName));
                paramsList.add(new BasicNameValuePair("password", password));
                JSONObject result = HttpClientDS.post(paramsList,
                        "http://www.diary-host.example:8080/app-server/login.action");

                return result;
            }

            @Override
            protected void onPostExecute(JSONObject result) {

                // Storing happens only when code is the string 200; a reply with another code
                // still reaches onCallback below, so the listener must check code itself.
                if (result != null && "200".equals(result.optString("code"))) {
                    // 保存登录用户信息
                    JSONObject user = result.optJSONObject("result");
                    Map<String, Object> userInfo = new HashMap<String, Object>();
                    // Copies every key of the result object into a fresh map, which replaces any
                    // earlier login's map as a whole rather than merging with it.
                    Iterator<String> keys = user.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        // JSON null is stored as Java null instead of JSONObject.NULL, so callers
                        // test with == null; a result of {"id":5,"sex":null} gives id mapped to 5
                        // and sex mapped to null.
                        userInfo.put(key, user.isNull(key) ? null : user.opt(key));
                    }
                    LoginInfoManage.getInstance().setUserInfo(userInfo);
                }
                // This check is separate from the one above: a non-empty reply with any code goes
                // to onCallback, and only null or an empty object goes to onError.
                if (result != null && result.length() > 0 && listener != null) {

                    listener.onCallback(result);
                } else if (listener != null) {
                    listener.onError("网络连接异常");
                }

            }
        }.execute();

    }

    @Override
    public void setUserName(final String userName, final String userId, final CallbackListener listener) {
        new AsyncTask<String, Void, JSONObject>() {

            @Override
            protected JSONObject doInBackground(String... arg0) {
                List<NameValuePair> paramsList = new ArrayList<NameValuePair>();
                // Sends the new name and the user id, both taken from the caller rather than from
                // LoginInfoManage.
                paramsList.add(new BasicNameValuePair("userName", userName));
                paramsList.add(new BasicNameValuePair("userId", userId));
                JSONObject result = HttpClientDS.post(paramsList,
                        "http://www.diary-host.example:8080/app-server/setUserName.action");

                return result;
            }

            @Override
            protected void onPostExecute(JSONObject result) {

                if (result != null && result.length() > 0 && listener != null) {

                    listener.onCallback(result);
                } else if (listener != null) {
                    listener.onError("网络连接异常");
                }

            }
        }.execute();

    }

    @Override
    public void setSex(final String sex, final String userId, final CallbackListener listener) {
        new AsyncTask<String, Void, JSONObject>() {

            @Override
            protected JSONObject doInBackground(String... arg0) {
                List<NameValuePair> paramsList = new ArrayList<NameValuePair>();
                // The sex value is sent exactly as the caller passes it.
                paramsList.add(new BasicNameValuePair("sex", sex));
                paramsList.add(new BasicNameValuePair("userId", userId));
                JSONObject result = HttpClientDS.post(paramsList,
                        "http://www.diary-host.example:8080/app-server/setSex.action");

                return result;
            }

            @Override
            protected void onPostExecute(JSONObject result) {

                if (result != null && result.length() > 0 && listener != null) {

                    listener.onCallback(result);
                } else if (listener != null) {
                    listener.onError("网络连接异常");
                }

            }
        }.execute();

    }
}
