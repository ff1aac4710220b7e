/*
 * Lists the signed-in user's break-up requests through BreakListAdapter in the shared list layout.
 * The adapter starts with no rows and is given this activity. Every onResume reloads the rows from
 * the cash service, so coming back from a request screen shows that request's new state.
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
import com.calvitix.lover.view.adapter.BreakListAdapter;

/**
 * 分手申请列表界面
 */
public class BreakListActivity extends MyActivity {

    private BreakListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        initCrotrol();
    }

    private void initCrotrol() {
        ((TextView) findViewById(R.id.list_title)).setText("分手申请");
        // A null list is passed because the rows only arrive later, through setData in the
        // callback.
        adapter = new BreakListAdapter(null, this);
        adapter.activity = this;
        ((ListView) findViewById(R.id.list_view)).setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here rather than in onCreate also covers the first display, since onResume
        // always follows onCreate.
        refresh();
    }

    /**
     * 重新加载分手申请
     */
    private void refresh() {
        // The user map stores Objects, so the id is turned into text by adding an empty string.
        String userId = LoginInfoManage.getInstance().getUserInfo().get("id") + "";
        LoveModel.getInstance().getCashService().getBreakList(userId, new CallbackListener() {
            @Override
            public void onError(String error) {
                Toast.makeText(BreakListActivity.this, error, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCallback(Object object) {
                // resultList gives an empty list when "result" is missing, and
                // notifyDataSetChanged makes the ListView redraw its rows from the new data.
                adapter.setData(resultList(object));
                adapter.notifyDataSetChanged();
            }
        });
    }
}
