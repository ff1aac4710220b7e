/*
 * Implements the cash calls as one-shot AsyncTasks: doInBackground builds the form fields and
 * posts them with HttpClientDS, and onPostExecute hands the raw JSON reply to the listener on the
 * main thread. A reply counts as delivered when it is non-null and has at least one key; the
 * server's own code field is not checked here, so callers must read it. Each call creates and
 * executes a new task.
 */
package com.calvitix.lover.model.service.impl;

import android.os.AsyncTask;

import com.calvitix.lover.common.util.CallbackListener;
import com.calvitix.lover.common.util.HttpClientDS;
import com.calvitix.lover.model.service.ICashService;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 类名称: CashService<br>
 * 类描述: 银行卡、取现与分手申请服务实现类<br>
 *
 */
public class CashService implements ICashService {

    @Override
    public void createCard(final String userId, final String cardType, final String certifiNo,
                           final String cardNo, final String mobileNo, final String certifiType,
                           final String cardUserName, final CallbackListener listener) {
        // Parameters are final so the anonymous task can capture them.
        new AsyncTask<String, Void, JSONObject>() {

            @Override
            protected JSONObject doInBackground(String... arg0) {
                // Fields go out in this order; a null argument becomes an empty value, such as
                // cardNo= .
                List<NameValuePair> paramsList = new ArrayList<NameValuePair>();
                paramsList.add(new BasicNameValuePair("userId", userId));
                paramsList.add(new BasicNameValuePair("cardType", cardType));
                paramsList.add(new BasicNameValuePair("certifiNo", certifiNo));
                paramsList.add(new BasicNameValuePair("cardNo", cardNo));
                paramsList.add(new BasicNameValuePair("mobileNo", mobileNo));
                paramsList.add(new BasicNameValuePair("certifiType", certifiType));
                paramsList.add(new BasicNameValuePair("cardUserName", cardUserName));
                JSONObject result = HttpClientDS.post(paramsList,
                        "http://www.diary-host.example:8080/app-server/createCard.action");

                return result;
            }

            @Override
            protected void onPostExecute(JSONObject result) {

                // An empty object is treated like a network failure, just as a null from
                // HttpClientDS is; both give the same fixed error message. With a null listener
                // the reply is dropped.
                if (result != null && result.length() > 0 && listener != null) {

                    // The whole reply, not its result field, is passed on, so the listener casts
                    // it to JSONObject and checks code itself.
                    listener.onCallback(result);
                } else if (listener != null) {
                    listener.onError("网络连接异常");
                }

            }
        }.execute();

    }

    @Override
    public void agreeCashout(final String cashOutId, final CallbackListener listener) {
        // Sends only the cash-out id; the reply is handled exactly as in createCard.
        new AsyncTask<String, Void, JSONObject>() {

            @Override
            protected JSONObject doInBackground(String... arg0) {
                List<NameValuePair> paramsList = new ArrayList<NameValuePair>();
                paramsList.add(new BasicNameValuePair("cashOutId", cashOutId));
                JSONObject result = HttpClientDS.post(paramsList,
                        "http://www.diary-host.example:8080/app-server/agreeCashout.action");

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
    public void getCashOutList(final String userId, final CallbackListener listener) {
        // Posts the user id and returns the reply unparsed; any list inside it is read by the
        // caller.
        new AsyncTask<String, Void, JSONObject>() {

            @Override
            protected JSONObject doInBackground(String... arg0) {
                List<NameValuePair> paramsList = new ArrayList<NameValuePair>();
                paramsList.add(new BasicNameValuePair("userId", userId));
                JSONObject result = HttpClientDS.post(paramsList,
                        "http://www.diary-host.example:8080/app-server/getCashOutList.action");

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
    public void getBreakList(final String userId, final CallbackListener listener) {
        // Same shape as getCashOutList, differing only in the endpoint path.
        new AsyncTask<String, Void, JSONObject>() {

            @Override
            protected JSONObject doInBackground(String... arg0) {
                List<NameValuePair> paramsList = new ArrayList<NameValuePair>();
                paramsList.add(new BasicNameValuePair("userId", userId));
                JSONObject result = HttpClientDS.post(paramsList,
                        "http://www.diary-host.example:8080/app-server/getBreakList.action");

                return result;
            }

            @Override
            protected void onPostExecute(JSONObject result) {

                // Same success test as the other calls: non-null and non-empty, whatever the
                // server's code.
                if (result != null && result.length() > 0 && listener != null) {

                    listener.onCallback(result);
                } else if (listener != null) {
                    listener.onError("网络连接异常");
                }

            }
        }.execute();

    }
}
