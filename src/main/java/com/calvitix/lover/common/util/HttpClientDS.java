/*
 * Sends a form-encoded POST and parses the whole reply as one JSON object, returning null on any
 * failure so callers only have to test for null. Each call opens its own connection and blocks, so
 * it must run off the main thread, as the services do in doInBackground.
 */
package com.calvitix.lover.common.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

/**
 * 类名称: HttpClientDS<br>
 * 类描述: 以UTF-8表单提交请求，返回服务器的JSON结果，失败时返回null<br>
 *
 */
public class HttpClientDS {

    private static final String TAG = "HttpClientDS";

    public static JSONObject post(List<NameValuePair> paramsList, String url) {
        try {
            StringBuilder body = new StringBuilder();
            for (NameValuePair pair : paramsList) {
                if (body.length() > 0) {
                    body.append('&');
                }
                body.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=');
                // A null value is sent as a bare name and '=', so the pairs a=1 and b=null give
                // a=1&b=.
                if (pair.getValue() != null) {
                    body.append(URLEncoder.encode(pair.getValue(), "UTF-8"));
                }
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            // Connecting may take up to 10 s and each read up to 20 s; a timeout throws and ends
            // in null.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(20000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = connection.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            out.close();
            // An HTTP error status makes getInputStream throw, so such replies also return null
            // rather than their body.
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int read; (read = in.read(buffer)) != -1; ) {
                reply.write(buffer, 0, read);
            }
            in.close();
            connection.disconnect();
            // A reply that is not a JSON object, an empty body included, makes the constructor
            // throw and so returns null.
            return new JSONObject(reply.toString("UTF-8"));
        } catch (Exception e) {
            Log.e(TAG, "post " + url + ": " + e);
            return null;
        }
    }
}
