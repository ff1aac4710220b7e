/*
 * Lists comments related to the signed-in user through CommentListAdapter in the shared list
 * layout. Unlike the break-up list, it loads only once, from initCrotrol, so the rows show the
 * state at the moment the screen was created.
 */
package com.calvitix.lover.view.activity;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.calvitix.lover.R;
import com.calvitix.lover.common.util.CallbackListener;
import com.calvitix.lover.common.util.LoginInfoManage;
import com.calvitix.lover.model.LoveModel;
import com.calvitix.lover.view.adapter.CommentListAdapter;

/**
 * 评论列表界面
 */
public class CommentListActivity extends MyActivity {

    private CommentListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        initCrotrol();
    }

    private void initCrotrol() {
        ((TextView) findViewById(R.id.list_title)).setText("评论");
        adapter = new CommentListAdapter(null, this);
        adapter.activity = this;
        ((ListView) findViewById(R.id.list_view)).setAdapter(adapter);
        // Called after setAdapter, so the callback's setData reaches an adapter that is already
        // attached to the list.
        refresh();
    }

    /**
     * 加载与我们有关的评论
     */
    private void refresh() {
        String userId = LoginInfoManage.getInstance().getUserInfo().get("id") + "";
        LoveModel.getInstance().getDiaryService().getCommentListByRelation(userId, new CallbackListener() {
            @Override
            public void onError(String error) {
                Toast.makeText(CommentListActivity.this, error, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCallback(Object object) {
                // The data is set first and the redraw is requested afterwards, so the list never
                // draws a half-updated adapter.
                adapter.setData(resultList(object));
                adapter.notifyDataSetChanged();
            }
        });
    }
}
