/*
 * Wraps message and relation calls to the app server in one-shot AsyncTasks: the fields are posted
 * through HttpClientDS.post on a worker thread, and the JSON reply is delivered to the
 * CallbackListener on the UI thread. Every method except getNewMessage reports a null or empty
 * reply through onError. The class keeps no state, so its calls are independent of one another.
 */
package com.calvitix.lover.model.service.impl;

import android.os.AsyncTask;

import com.calvitix.lover.common.util.CallbackListener;
import com.calvitix.lover.common.util.HttpClientDS;
import com.calvitix.lover.model.service.IMessageService;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 类名称: MessageService<br>
 * 类描述: 消息服务<br>
 *
 */
public class MessageService implements IMessageService {

	/**
	 * Posts userId together with sendId and returns at once; the outcome is delivered only through
	 * listener.
	 */
	@Override
	public void getNewMessage(final String userId,final String sendId,final CallbackListener listener) {
		new AsyncTask<String, Void, JSONObject>() {

	      @Override
	      protected JSONObject doInBackground(String... arg0) {
	        List<NameValuePair> paramsList = new ArrayList<NameValuePair>();
	        paramsList.add(new BasicNameValuePair("userId", userId));
	        // The value of sendId is sent under the field name messageIds.
	        paramsList.add(new BasicNameValuePair("messageIds", sendId));
	        JSONObject result = HttpClientDS.post(paramsList,
	            "http://www.diary-host.example:8080/app-server/getNewMessage.action");
	        return result;
	      }
	      @Override
	      protected void onPostExecute(JSONObject result) {
	        // There is no else branch here, so a null or empty reply reaches no listener method at
	        // all.
	        if (result != null && result.length() > 0 && listener != null) {
	          listener.onCallback(result);
	        }
	      }
	      
		}.execute();
	}

	/**
	 * Sends one relationId and reports the reply through the usual onCallback or onError path.
	 */
	@Override
	public void shouldShowAsking(final String relationId,final CallbackListener listener) {
	    new AsyncTask<String, Void, JSONObject>() {

	      @Override
	      protected JSONObject doInBackground(String... arg0) {
	        List<NameValuePair> paramsList = new ArrayList<NameValuePair>();
	        paramsList.add(new BasicNameValuePair("relationId", relationId));
	        JSONObject result = HttpClientDS.post(paramsList,
	            "http://www.diary-host.example:8080/app-server/shouldShowAsking.action");
	        return result;
	      }
	      @Override
	      protected void onPostExecute(JSONObject result) {
	        if (result != null && result.length() > 0 && listener != null) {
	          listener.onCallback(result);
	        }else if (listener != null) {
	          listener.onError("网络连接异常");
	        }
	      }
	      
	    }.execute();

	}

	/**
	 * Posts a relationId and a status string; status is passed through unchanged.
	 */
	@Override
	public void setRelationStatus(final String relationId, final String status,
			final CallbackListener listener) {

	    new AsyncTask<String, Void, JSONObject>() {

	      @Override
	      protected JSONObject doInBackground(String... arg0) {
	        List<NameValuePair> paramsList = new ArrayList<NameValuePair>();
	        paramsList.add(new BasicNameValuePair("relationId", relationId));
	        paramsList.add(new BasicNameValuePair("status", status));
	        JSONObject result = HttpClientDS.post(paramsList,
	            "http://www.diary-host.example:8080/app-server/setRelationStatus.action");
	        return result;
	      }
	      @Override
	      protected void onPostExecute(JSONObject result) {
	        // A non-empty reply goes to onCallback, and a null or empty one goes to onError with
	        // the fixed network-error text.
	        if (result != null && result.length() > 0 && listener != null) {
	          listener.onCallback(result);
	        }else if (listener != null) {
	        	listener.onError("网络连接异常");
	        }
	      }
	      
	    }.execute();
	}

	/**
	 * Looks up by userId alone and sends no relation identifier.
	 */
	@Override
	public void findAskRelation(final String userId, final CallbackListener listener) {

	    new AsyncTask<String, Void, JSONObject>() {

	      @Override
	      protected JSONObject doInBackground(String... arg0) {
	        List<NameValuePair> paramsList = new ArrayList<NameValuePair>();
	        paramsList.add(new BasicNameValuePair("userId", userId));
	        JSONObject result = HttpClientDS.post(paramsList,
	            "http://www.diary-host.example:8080/app-server/findAskRelation.action");
	        return result;
	      }
	      @Override
	      protected void onPostExecute(JSONObject result) {
	        if (result != null && result.length() > 0 && listener != null) {
	          listener.onCallback(result);
	        }else if (listener != null) {
	          listener.onError("网络连接异常");
	        }
	      }
	    }.execute();

	}

}
