/*
 * Wraps each diary, comment and like call to the app server in a one-shot Android AsyncTask. Each
 * method captures its arguments as final locals, builds form name/value pairs from them on a
 * worker thread, and posts them through HttpClientDS.post to one fixed endpoint per method. The
 * JSON reply is handed back on the UI thread to the CallbackListener: onCallback for a non-empty
 * object, onError with a network-error message otherwise. No state is shared between calls, so
 * methods can be called in any order, and each returns to its caller before its request has
 * finished.
 */
package com.calvitix.lover.model.service.impl;

import android.os.AsyncTask;

import com.calvitix.lover.common.util.CallbackListener;
import com.calvitix.lover.common.util.HttpClientDS;
import com.calvitix.lover.model.service.IDiaryService;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 类名称: DiaryService<br>
 * 类描述:
 * 日志服务实现类<br>
 *
 */
public class DiaryService implements IDiaryService {

    /**
     * Requests one page of a single user's diaries; the method returns at once and the outcome
     * arrives later through listener.
     */
    @Override
    public void getDiaryByUserId(final String userId, final String firstDiaryId,
                                 final String index, final String size, final CallbackListener listener) {
        // A fresh AsyncTask is built on every call because an AsyncTask instance can be executed
        // only once; execute() is given no arguments, so doInBackground reads the captured finals
        // and never uses arg0.
        new AsyncTask<String, Void, JSONObject>() {

            @Override
            protected JSONObject doInBackground(String... arg0) {
                // Pairs are posted as form fields in the order they are added, and each name must
                // match the parameter name the endpoint reads.
                List<NameValuePair> paramsList = new ArrayList<NameValuePair>();
                paramsList.add(new BasicNameValuePair("userId",
                        userId));
                paramsList.add(new BasicNameValuePair("firstDiaryId",
                        firstDiaryId));
                paramsList.add(new BasicNameValuePair("index", index));
                // The size field always carries the constant 10, whatever string the caller
                // passed.
                paramsList.add(new BasicNameValuePair("size", "10"));
                // Runs on the worker thread, so the blocking post does not stall the UI; whatever
                // post returns, null included, goes straight to onPostExecute.
                JSONObject result = HttpClientDS.post(paramsList,
                        "http://www.diary-host.example:8080/app-server/getDiaryByUserId.action");

                return result;
            }

            @Override
            protected void onPostExecute(JSONObject result) {

                // Runs on the UI thread after doInBackground returns. A null reply and an empty
                // object (length 0) both take the failure branch, and when listener is null the
                // outcome is dropped without any report.
                if (result != null && result.length() > 0 && listener != null) {

                    listener.onCallback(result);
                } else if (listener != null) {
                    // The message is the same fixed network-error text whatever the real cause
                    // was, so a caller cannot tell a failed connection from an empty reply.
                    listener.onError("网络连接异常");
                }

            }
        }.execute();

    }

    /**
     * Requests a page of diaries using only the paging fields; unlike getDiaryByUserId it sends no
     * userId.
     */
    @Override
    public void getAllDiary(final String firstDiaryId, final String index,
                            final String size, final CallbackListener listener) {
        // Same task shape as getDiaryByUserId: post on a worker thread, report on the UI thread.
        new AsyncTask<String, Void, JSONObject>() {

            @Override
            protected JSONObject doInBackground(String... arg0) {
                List<NameValuePair> paramsList = new ArrayList<NameValuePair>();
                paramsList.add(new BasicNameValuePair("firstDiaryId",
                        firstDiaryId));
                paramsList.add(new BasicNameValuePair("index", index));
                // As in the other list methods, the size field is always the constant 10.
                paramsList.add(new BasicNameValuePair("size", "10"));
                JSONObject result = HttpClientDS.post(paramsList,
                        "http://www.diary-host.example:8080/app-server/getAllDiary.action");

                return result;
            }

            @Override
            protected void onPostExecute(JSONObject result) {

                // An empty JSON object counts as a failure here just as null does.
                if (result != null && result.length() > 0 && listener != null) {

                    listener.onCallback(result);
                } else if (listener != null) {
                    listener.onError("网络连接异常");
                }

            }
        }.execute();

    }

    /**
     * Sends exactly the same three fields as getAllDiary; only the endpoint differs, so a change
     * to the paging fields must be repeated in every list method.
     */
    @Override
    public void getRecommedDiary(final String firstDiaryId, final String index,
                                 final String size, final CallbackListener listener) {

        new AsyncTask<String, Void, JSONObject>() {

            @Override
            protected JSONObject doInBackground(String... arg0) {
                List<NameValuePair> paramsList = new ArrayList<NameValuePair>();
                paramsList.add(new BasicNameValuePair("firstDiaryId",
                        firstDiaryId));
                paramsList.add(new BasicNameValuePair("index", index));
                paramsList.add(new BasicNameValuePair("size", "10"));
                // Blocking post on the worker thread; its return value is passed on unchanged.
                JSONObject result = HttpClientDS
                        .post(paramsList,
                                "http://www.diary-host.example:8080/app-server/getRecommedDiary.action");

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

    /**
     * Sends the same paging fields as the other list methods, but the endpoint it posts to is
     * getDiaryWithNiceCount rather than one named after this method.
     */
    @Override
    public void getOtherDiary(final String firstDiaryId, final String index,
                              final String size, final CallbackListener listener) {

        new AsyncTask<String, Void, JSONObject>() {

            @Override
            protected JSONObject doInBackground(String... arg0) {
                List<NameValuePair> paramsList = new ArrayList<NameValuePair>();
                paramsList.add(new BasicNameValuePair("firstDiaryId",
                        firstDiaryId));
                paramsList.add(new BasicNameValuePair("index", index));
                paramsList.add(new BasicNameValuePair("size", "10"));
                // The reply is returned as is; any checking happens in onPostExecute.
                JSONObject result = HttpClientDS
                        .post(paramsList,
                                "http://www.diary-host.example:8080/app-server/getDiaryWithNiceCount.action");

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

    /**
     * Posts a diary's images, content, price, owner, visibility and optional festival name; every
     * argument except listener is read on the worker thread.
     */
    @Override
    public void publicDiary(final String diaryId, final String images,
                            final String content, final String price, final String userId,
                            final String isPublic, final String festivalName,
                            final CallbackListener listener) {
        new AsyncTask<String, Void, JSONObject>() {

            @Override
            protected JSONObject doInBackground(String... arg0) {
                List<NameValuePair> paramsList = new ArrayList<NameValuePair>();
                // When diaryId is null the diaryId field is left out entirely rather than being
                // sent with a null value.
                if (diaryId != null) {
                    paramsList.add(new BasicNameValuePair("diaryId",
                            diaryId));
                }
                // images, content, price and userId are always added, with no null check on any of
                // them.
                paramsList.add(new BasicNameValuePair("images", images));
                paramsList.add(new BasicNameValuePair("content", content));
                paramsList.add(new BasicNameValuePair("price", price));
                paramsList.add(new BasicNameValuePair("userId", userId));
                // isPublic must be non-null, or equals throws a NullPointerException on the worker
                // thread. The label 隐私 is sent as "1", and any other non-null value is sent as
                // "0".
                if (isPublic.equals("隐私")) {
                    paramsList.add(new BasicNameValuePair("isPublic", "1"));
                } else {
                    paramsList.add(new BasicNameValuePair("isPublic", "0"));
                }
                // festivalName is skipped both when it is null and when it is empty, whereas
                // diaryId is skipped only when it is null.
                if (festivalName != null && !festivalName.equals("")) {
                    paramsList.add(new BasicNameValuePair("festivalName",
                            festivalName));
                }

                // The form is posted only after every optional field has been decided, so the
                // request carries the final field set.
                JSONObject result = HttpClientDS.post(paramsList,
                        "http://www.diary-host.example:8080/app-server/publicDiary.action");

                return result;
            }

            @Override
            protected void onPostExecute(JSONObject result) {

                // A create or update call reports through the same success and failure rule as the
                // read calls.
                if (result != null && result.length() > 0 && listener != null) {

                    listener.onCallback(result);
                } else if (listener != null) {
                    listener.onError("网络连接异常");
                }

            }
        }.execute();

    }

    /**
     * Posts the whole data string as one form field; nothing here checks or limits its length.
     */
    @Override
    public void saveBigData(final String data, final CallbackListener listener) {
        new AsyncTask<String, Void, JSONObject>() {

            @Override
            protected JSONObject doInBackground(String... arg0) {
                List<NameValuePair> paramsList = new ArrayList<NameValuePair>();
                // data goes into the form unchanged and is not split or encoded here.
                paramsList.add(new BasicNameValuePair("data", data));
                JSONObject result = HttpClientDS.post(paramsList,
                        "http://www.diary-host.example:8080/app-server/saveBigData.action");

                return result;
            }

            @Override
            protected void onPostExecute(JSONObject result) {

                // Success still requires a non-empty JSON object, even though this call only saves
                // data.
                if (result != null && result.length() > 0 && listener != null) {

                    listener.onCallback(result);
                } else if (listener != null) {
                    listener.onError("网络连接异常");
                }

            }
        }.execute();

    }

    /**
     * Requests one user's diaries for a given month; month is passed through unchanged, so the
     * caller must supply it in the format the endpoint expects.
     */
    @Override
    public void getDiaryOneMonth(final String userId, final String month, final CallbackListener listener) {
        new AsyncTask<String, Void, JSONObject>() {
            @Override
            protected JSONObject doInBackground(String... arg0) {
                List<NameValuePair> paramsList = new ArrayList<NameValuePair>();
                // userId and month are both always sent, with no null check.
                paramsList.add(new BasicNameValuePair("userId", userId));
                paramsList.add(new BasicNameValuePair("month", month));
                JSONObject result = HttpClientDS.post(paramsList,
                        "http://www.diary-host.example:8080/app-server/getDiaryOneMonth.action");
                return result;
            }

            @Override
            protected void onPostExecute(JSONObject result) {
                // Follows the shared rule: onCallback for a non-empty object, onError otherwise,
                // and nothing at all when listener is null.
                if (result != null && result.length() > 0 && listener != null) {
                    listener.onCallback(result);
                } else if (listener != null) {
                    listener.onError("网络连接异常");
                }
            }
        }.execute();
    }

    /**
     * Requests a comment list using userId alone; no relation identifier is sent from this method.
     */
    @Override
    public void getCommentListByRelation(final String userId, final CallbackListener listener) {
        new AsyncTask<String, Void, JSONObject>() {
            @Override
            protected JSONObject doInBackground(String... arg0) {
                List<NameValuePair> paramsList = new ArrayList<NameValuePair>();
                // The only field in the form is userId.
                paramsList.add(new BasicNameValuePair("userId", userId));
                JSONObject result = HttpClientDS.post(paramsList,
                        "http://www.diary-host.example:8080/app-server/getCommentListByRelation.action");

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

    /**
     * Requests a single diary by its id; the reply object is forwarded to the listener without
     * being parsed.
     */
    @Override
    public void getDiaryByDiaryId(final String diaryId, final CallbackListener listener) {
        new AsyncTask<String, Void, JSONObject>() {
            @Override
            protected JSONObject doInBackground(String... arg0) {
                List<NameValuePair> paramsList = new ArrayList<NameValuePair>();
                // diaryId is the only field sent.
                paramsList.add(new BasicNameValuePair("diaryId", diaryId));
                JSONObject result = HttpClientDS.post(paramsList,
                        "http://www.diary-host.example:8080/app-server/getDiaryByDiaryId.action");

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

    /**
     * Requests the comments of one diary; it takes the same single diaryId input as
     * getDiaryByDiaryId but posts to a different endpoint.
     */
    @Override
    public void getCommentListByDiary(final String diaryId, final CallbackListener listener) {
        new AsyncTask<String, Void, JSONObject>() {
            @Override
            protected JSONObject doInBackground(String... arg0) {
                List<NameValuePair> paramsList = new ArrayList<NameValuePair>();
                paramsList.add(new BasicNameValuePair("diaryId", diaryId));
                JSONObject result = HttpClientDS.post(paramsList,
                        "http://www.diary-host.example:8080/app-server/getCommentListByDiary.action");

                return result;
            }

            @Override
            protected void onPostExecute(JSONObject result) {
                if (result != null && result.length() > 0 && listener != null) {
                    // The listener receives the raw reply and must extract the comment list
                    // itself.
                    listener.onCallback(result);
                } else if (listener != null) {
                    listener.onError("网络连接异常");
                }
            }
        }.execute();
    }

    /**
     * Posts a new comment from userId on diaryId, with an optional toUserId.
     */
    @Override
    public void createComment(final String userId, final String diaryId, final String toUserId, final String content, final CallbackListener listener) {
        new AsyncTask<String, Void, JSONObject>() {
            @Override
            protected JSONObject doInBackground(String... arg0) {
                List<NameValuePair> paramsList = new ArrayList<NameValuePair>();
                paramsList.add(new BasicNameValuePair("userId", userId));
                paramsList.add(new BasicNameValuePair("diaryId", diaryId));
                // When toUserId is null the field is omitted, so the endpoint receives only
                // userId, diaryId and content.
                if (toUserId != null) {
                    paramsList.add(new BasicNameValuePair("toUserId", toUserId));
                }
                // content is added last and always sent; the order of fields does not depend on
                // whether toUserId was added.
                paramsList.add(new BasicNameValuePair("content", content));
                JSONObject result = HttpClientDS.post(paramsList,
                        "http://www.diary-host.example:8080/app-server/createComment.action");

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

    /**
     * Sends the same userId and diaryId pair as removeNiceWithDiaryId; the two methods differ only
     * in the endpoint they post to.
     */
    @Override
    public void niceWithDiaryId(final String userId, final String diaryId, final CallbackListener listener) {
        new AsyncTask<String, Void, JSONObject>() {
            @Override
            protected JSONObject doInBackground(String... arg0) {
                List<NameValuePair> paramsList = new ArrayList<NameValuePair>();
                paramsList.add(new BasicNameValuePair("userId", userId));
                paramsList.add(new BasicNameValuePair("diaryId", diaryId));
                // Posts to the nice endpoint; repeat calls are not guarded against here, so each
                // one sends a new request.
                JSONObject result = HttpClientDS.post(paramsList,
                        "http://www.diary-host.example:8080/app-server/nice.action");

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

    /**
     * The counterpart of niceWithDiaryId, posting the same two fields to the removeNice endpoint.
     */
    @Override
    public void removeNiceWithDiaryId(final String userId, final String diaryId, final CallbackListener listener) {
        new AsyncTask<String, Void, JSONObject>() {
            @Override
            protected JSONObject doInBackground(String... arg0) {
                List<NameValuePair> paramsList = new ArrayList<NameValuePair>();
                paramsList.add(new BasicNameValuePair("userId", userId));
                paramsList.add(new BasicNameValuePair("diaryId", diaryId));
                // A single blocking post; its reply decides which callback the listener gets.
                JSONObject result = HttpClientDS.post(paramsList,
                        "http://www.diary-host.example:8080/app-server/removeNice.action");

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

    /**
     * Asks the server to delete one diary, sending only its id.
     */
    @Override
    public void deleteDiary(final String diaryId, final CallbackListener listener) {
        new AsyncTask<String, Void, JSONObject>() {
            @Override
            protected JSONObject doInBackground(String... arg0) {
                List<NameValuePair> paramsList = new ArrayList<NameValuePair>();
                paramsList.add(new BasicNameValuePair("diaryId", diaryId));
                JSONObject result = HttpClientDS.post(paramsList,
                        "http://www.diary-host.example:8080/app-server/deleteDiary.action");

                return result;
            }

            @Override
            protected void onPostExecute(JSONObject result) {
                // Any non-empty reply is reported through onCallback; this code does not inspect
                // it for a success flag.
                if (result != null && result.length() > 0 && listener != null) {
                    listener.onCallback(result);
                } else if (listener != null) {
                    listener.onError("网络连接异常");
                }
            }
        }.execute();
    }

    /**
     * Sends one cashOutId to the deleteCashOut endpoint through the same diary service path.
     */
    @Override
    public void deleteCashOut(final String cashOutId, final CallbackListener listener) {
        new AsyncTask<String, Void, JSONObject>() {
            @Override
            protected JSONObject doInBackground(String... arg0) {
                List<NameValuePair> paramsList = new ArrayList<NameValuePair>();
                // cashOutId is the only field sent.
                paramsList.add(new BasicNameValuePair("cashOutId", cashOutId));
                JSONObject result = HttpClientDS.post(paramsList,
                        "http://www.diary-host.example:8080/app-server/deleteCashOut.action");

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

    /**
     * Deletes one comment by id, using the same single-field pattern as deleteDiary.
     */
    @Override
    public void deleteComment(final String commentId, final CallbackListener listener) {
        new AsyncTask<String, Void, JSONObject>() {
            @Override
            protected JSONObject doInBackground(String... arg0) {
                List<NameValuePair> paramsList = new ArrayList<NameValuePair>();
                paramsList.add(new BasicNameValuePair("commentId", commentId));
                JSONObject result = HttpClientDS.post(paramsList,
                        "http://www.diary-host.example:8080/app-server/deleteComment.action");

                return result;
            }

            @Override
            protected void onPostExecute(JSONObject result) {
                // As with every method in this class, a null or empty reply produces onError,
                // provided listener is not null.
                if (result != null && result.length() > 0 && listener != null) {
                    listener.onCallback(result);
                } else if (listener != null) {
                    listener.onError("网络连接异常");
                }
            }
        }.execute();
    }
}
