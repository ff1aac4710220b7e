/*
 * Binds comment rows, given as JSON, to list rows showing the sender's avatar and name, the
 * comment text and its timestamp. When the comment answers another user, the text is prefixed with
 * that user's name. Row views are created once and their children are cached in a ViewHolder tag.
 * Tapping a row asks the diary service for the comment's diary by "diaryid" and opens
 * DiaryDetailActivity with the diary object from the response. The constructor casts the context
 * to Activity, so an Activity must be passed.
 */
package com.calvitix.lover.view.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.calvitix.lover.R;
import com.calvitix.lover.common.util.CallbackListener;
import com.calvitix.lover.common.util.CircleImageView;
import com.calvitix.lover.common.util.ImageLoaderHelper;
import com.calvitix.lover.common.util.LoginInfoManage;
import com.calvitix.lover.model.LoveModel;
import com.calvitix.lover.view.activity.CommentListActivity;
import com.calvitix.lover.view.activity.DiaryDetailActivity;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentListAdapter extends BaseAdapter {
    private List<JSONObject> list;
    private LayoutInflater inflater;
    private Context context;
    private boolean isLoading = false;
    private String userId;
    public CommentListActivity activity;
    float scale;
    int width;
    //定义一个DisplayMetrics对象
    DisplayMetrics dm = null;

    /**
     * Caches the child views looked up once per created row, so recycled rows reuse them.
     */
    private final class ViewHolder {
        private TextView title;
        private TextView content;
        private TextView date;
        private CircleImageView imageView;

        private TextView time;
        private TextView status;
        private Button button;
    }

    /**
     * Replaces the list without notifying the view; the caller must call notifyDataSetChanged.
     */
    public void setData(List<JSONObject> list) {
        this.list = list;
    }

    /**
     * Stores the logged-in user's id as text when user info exists. Display density and width come
     * from the Activity's window, so the context has to be an Activity.
     */
    public CommentListAdapter(List<JSONObject> list, Context context) {
        this.list = list;
        this.context = context;
        if (context != null)
            inflater = LayoutInflater.from(context);
        Map<String, Object> userInfo = LoginInfoManage.getInstance().getUserInfo();
        if (userInfo != null) {
            userId = userInfo.get("id") + "";
        }
        dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        scale = context.getResources().getDisplayMetrics().density;
        width = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth();
    }

    @Override
    public int getCount() {
        // Zero rows when no list has been set.
        return list != null ? list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return list != null ? list.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (list == null || inflater == null)
            return null;
        ViewHolder holder = null;
        View view = convertView;
        // Inflates a new row only when the list has none to recycle; otherwise the holder saved in
        // the tag is reused.
        if (null == view) {
            holder = new ViewHolder();
            // 获得视图
            view = inflater.inflate(R.layout.adapter_get_agree, null);
            holder.title = (TextView) view.findViewById(R.id.get_title);
            holder.content = (TextView) view.findViewById(R.id.get_content);
            holder.time = (TextView) view.findViewById(R.id.get_time);
            holder.imageView = (CircleImageView) view.findViewById(R.id.get_head);
            holder.status = (TextView) view.findViewById(R.id.get_status);
            holder.button = (Button) view.findViewById(R.id.get_agree_btn);
            view.setTag(holder);
        } else
            holder = (ViewHolder) view.getTag();
        try {
            // Avatar and name always come from the sender fields of the row.
            ImageLoaderHelper.setImageWithBigDataId(list.get(position).getString("sendheadpath"),holder.imageView,context);
            holder.title.setText(list.get(position).getString("sendusername"));

            // A reply is recognised by a "reciveuserid" whose text is not "null". An explicit JSON
            // null reads back as the text "null", so this check catches it. For example, with
            // reciveusername "X" and content "hi", the row shows the reply prefix, then "X", then
            // "hi".
            if(list.get(position).get("reciveuserid")!=null && !list.get(position).getString("reciveuserid").equals("null")){
                holder.content.setText("回复 "+list.get(position).getString("reciveusername")+" "+list.get(position).getString("content"));
            }else{
                holder.content.setText(list.get(position).getString("content"));
            }
            // Replaces the "T" between date and time with a space for display.
            holder.time.setText(list.get(position).getString("timestamp").replace("T"," "));
            // The whole row is clickable and carries the row object captured at bind time.
            view.setOnClickListener(new OnClickCrotrol(position, list.get(position)));
        } catch (JSONException e) {
            // A missing key stops binding here; the error is logged and the row view is still
            // returned.
            e.printStackTrace();
        }

        return view;
    }

    /**
     * Opens the diary that a comment belongs to by fetching it first, because the comment row only
     * carries the diary's id.
     */
    private final class OnClickCrotrol implements View.OnClickListener {
        private int position;
        private JSONObject jsonObject;

        public OnClickCrotrol(int position, JSONObject jsonObject) {
            this.position = position;
            this.jsonObject = jsonObject;
        }

        public void onClick(View v) {
            if (v == null)
                return;
            try {
                // The request runs asynchronously, and only the success callback acts on its
                // answer.
                LoveModel.getInstance().getDiaryService().getDiaryByDiaryId(jsonObject.getString("diaryid"), new CallbackListener() {
                    @Override
                    public void onError(String errorMsg) {

                    }

                    @Override
                    public void onCallback(Object object) {
                        // The response is cast to a JSONObject whose "result" entry holds the full
                        // diary that DiaryDetailActivity receives under "json".
                        JSONObject jsonObject = (JSONObject) object;
                        try {
                            JSONObject diaryJson = jsonObject.getJSONObject("result");
                            Intent intentDetail = new Intent(context, DiaryDetailActivity.class);
                            Bundle detailBundle = new Bundle();
                            detailBundle.putString("json", diaryJson.toString());
                            intentDetail.putExtras(detailBundle);
                            context.startActivity(intentDetail);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (JSONException e) {
                // This toast is reached when the row has no "diaryid", before any request is sent.
                Toast.makeText(context, "服务器开小差了", Toast.LENGTH_LONG).show();
            }
        }
    }
}
