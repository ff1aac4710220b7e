/*
 * Binds a list of JSON rows to swipeable list rows, each showing a break-up request with the
 * avatar and name of the partner who made it, its timestamp and its approval state. getView builds
 * or reuses a SwipeItemView that wraps the inflated layout, and caches the child views in a
 * ViewHolder stored as the view's tag. The area revealed by swiping calls the diary service's
 * delete; on success it removes the row from the shared list and redraws. The approve button opens
 * AgreeBreakActivity with the row's JSON. The constructor casts the context to Activity, so it
 * must be handed a non-null Activity.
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
import com.calvitix.lover.common.util.ProgressDialogManager;
import com.calvitix.lover.common.util.SwipeItemView;
import com.calvitix.lover.model.LoveModel;
import com.calvitix.lover.view.activity.AgreeBreakActivity;
import com.calvitix.lover.view.activity.BreakListActivity;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BreakListAdapter extends BaseAdapter {
    /**
     * Rows shown by the adapter. The delete callback removes entries from this same list object,
     * so a list the caller still holds shrinks as well.
     */
    private List<JSONObject> list;
    private LayoutInflater inflater;
    private Context context;
    private boolean isLoading = false;
    private String userId;
    public BreakListActivity activity;
    float scale;
    int width;
    //定义一个DisplayMetrics对象
    DisplayMetrics dm = null;

    /**
     * Holds the child views found once per created row, so recycled rows skip the findViewById
     * lookups; deleteHolder is the view behind the swipe that starts a delete.
     */
    private final class ViewHolder {
        private TextView title;
        private TextView content;
        private TextView date;
        private CircleImageView imageView;

        private TextView time;
        private TextView status;
        private Button button;
        public ViewGroup deleteHolder;
    }

    /**
     * Only swaps the reference and does not call notifyDataSetChanged, so the caller must trigger
     * the redraw itself.
     */
    public void setData(List<JSONObject> list) {
        this.list = list;
    }

    /**
     * Reads the logged-in user's id once into userId, and leaves it null when no user info is
     * stored. Density and width are read through the Activity's window, which is why the context
     * must be an Activity.
     */
    public BreakListAdapter(List<JSONObject> list, Context context) {
        this.list = list;
        this.context = context;
        if (context != null)
            inflater = LayoutInflater.from(context);
        Map<String, Object> userInfo = LoginInfoManage.getInstance().getUserInfo();
        if (userInfo != null) {
            // Concatenating with an empty string turns the id into text: an Integer 7 becomes "7",
            // and a missing id becomes "null".
            userId = userInfo.get("id") + "";
        }
        dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        scale = context.getResources().getDisplayMetrics().density;
        width = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth();
    }

    @Override
    public int getCount() {
        // Reports zero rows when no list has been set, so the list view shows nothing.
        return list != null ? list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return list != null ? list.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Uses the position as the id, so ids move when rows before them are deleted.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (list == null || inflater == null)
            return null;
        // The cast holds because the list only hands back views this method returned earlier, and
        // those are always SwipeItemView instances.
        SwipeItemView slideView = (SwipeItemView)convertView;
        ViewHolder viewHolder;
        // With no view to recycle, the layout is inflated and wrapped in a new swipe view;
        // otherwise the cached holder is reused and only the data is rebound below.
        if (null == slideView) {
            // 获得视图
            View layout = inflater.inflate(R.layout.adapter_get_agree, null);
            // 实例化一个滑动视图
            slideView = new SwipeItemView(context);
            slideView.setContentView(layout);
            viewHolder = new ViewHolder();
            viewHolder.title = (TextView) slideView.findViewById(R.id.get_title);
            viewHolder.content = (TextView) slideView.findViewById(R.id.get_content);
            viewHolder.time = (TextView) slideView.findViewById(R.id.get_time);
            viewHolder.imageView = (CircleImageView) slideView.findViewById(R.id.get_head);
            viewHolder.status = (TextView) slideView.findViewById(R.id.get_status);
            viewHolder.button = (Button) slideView.findViewById(R.id.get_agree_btn);
            viewHolder.deleteHolder = (ViewGroup) slideView.findViewById(R.id.holder);
            slideView.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder) slideView.getTag();
        }

        try {
            // Compares the logged-in id, as text, with the row's "userid" to pick the person
            // shown. A match shows the user's own "headpath" and "username"; otherwise the
            // partner's keys are shown. The user info is read fresh on every bind.
            String myUserId=LoginInfoManage.getInstance().getUserInfo().get("id")+"";
            if(myUserId.equals(list.get(position).getString("userid"))){
                ImageLoaderHelper.setImageWithBigDataId(LoginInfoManage.getInstance().getUserInfo().get("headpath")+"",viewHolder.imageView,context);
                viewHolder.title.setText(LoginInfoManage.getInstance().getUserInfo().get("username")+"");
            }else {
                ImageLoaderHelper.setImageWithBigDataId(LoginInfoManage.getInstance().getUserInfo().get("partnerHeadpath")+"",viewHolder.imageView,context);
                viewHolder.title.setText(LoginInfoManage.getInstance().getUserInfo().get("partnerUserName")+"");
            }

            // Keeps a final reference so the listener can collapse the exact row view that was
            // clicked.
            final SwipeItemView resetView = slideView;
            viewHolder.deleteHolder.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // Opens the progress dialog before the request; both callbacks close it.
                    ProgressDialogManager.getInstance().startProgressDialog(context, "");
                    // Collapses the swipe at once, so the row is already closed while the request
                    // is pending.
                    resetView.shrink();
                    try {
                        // The row is taken at click time: positions shift when another delete
                        // answers first.
                        final JSONObject row = list.get(position);
                        // Sends the row's "id" to the service, which answers asynchronously
                        // through one of the two callbacks.
                        LoveModel.getInstance().getDiaryService().deleteCashOut(row.getString("id"), new CallbackListener() {
                            @Override
                            public void onError(String errorMsg) {
                                ProgressDialogManager.getInstance().stopProgressDialog();
                                Toast.makeText(context, errorMsg, Toast.LENGTH_LONG).show();
                            }

                            @Override
                            public void onCallback(Object object) {
                                ProgressDialogManager.getInstance().stopProgressDialog();
                                // Removes the row that was clicked, wherever it now stands.
                                list.remove(row);
                                // Redraws the list so the removed row disappears and the rows
                                // after it move up one position.
                                notifyDataSetChanged();
                                Toast.makeText(context, "删除成功", Toast.LENGTH_LONG).show();
                            }
                        });
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });


            // Swaps the ISO "T" separator for a space, so "yyyy-MM-ddTHH:mm:ss" is shown as
            // "yyyy-MM-dd HH:mm:ss".
            viewHolder.time.setText(list.get(position).getString("timestamp").replace("T"," "));
            viewHolder.content.setText("申请分手");

            // Chooses one of three states. Status "2" shows the approved label and hides the
            // button. Otherwise, a request made by the current user shows the waiting label. Any
            // other request came from the partner, so the label is hidden and the approve button
            // is shown. INVISIBLE keeps the space in the layout, so rows stay aligned.
            if ("2".equals(list.get(position).getString("status"))) {
                viewHolder.status.setText("已批准");
                viewHolder.status.setVisibility(View.VISIBLE);
                viewHolder.button.setVisibility(View.INVISIBLE);
            } else if ((LoginInfoManage.getInstance().getUserInfo().get("id") + "").equals(list.get(position).getString("userid"))) {
                viewHolder.status.setText("等待对方批准");
                viewHolder.status.setVisibility(View.VISIBLE);
                viewHolder.button.setVisibility(View.INVISIBLE);
            } else {
                viewHolder.status.setVisibility(View.INVISIBLE);
                viewHolder.button.setVisibility(View.VISIBLE);
            }
            // Rebinds the listener on each bind because recycled views would otherwise keep an
            // earlier row's listener; the row object is captured now.
            viewHolder.button.setOnClickListener(new OnClickCrotrol(position, list.get(position)));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return slideView;
    }

    /**
     * Opens AgreeBreakActivity, passing the captured row serialized as a string under the "json"
     * extra.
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
            Intent intentDetail = new Intent(context, AgreeBreakActivity.class);
            Bundle detailBundle = new Bundle();
            detailBundle.putString("json", jsonObject.toString());
            intentDetail.putExtras(detailBundle);
            context.startActivity(intentDetail);
        }
    }
}
