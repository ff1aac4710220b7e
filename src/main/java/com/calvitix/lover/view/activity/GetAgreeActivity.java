/*
 * Lists the signed-in user's cash-out requests through GetAgreeAdapter in the shared list layout.
 * The list loads once from initCrotrol. Unlike the other list screens, refresh is public, so code
 * holding this activity can reload it. Each reply replaces the adapter's data and redraws the
 * list.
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
import com.calvitix.lover.view.adapter.GetAgreeAdapter;

/**
 * 提现申请列表界面
 */
public class GetAgreeActivity extends MyActivity {

    private GetAgreeAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        initCrotrol();
    }

    private void initCrotrol() {
        ((TextView) findViewById(R.id.list_title)).setText("提现申请");
        adapter = new GetAgreeAdapter(null, this);
        adapter.activity = this;
        ((ListView) findViewById(R.id.list_view)).setAdapter(adapter);
        // Runs after setAdapter, so the reply's setData lands on an adapter that the ListView
        // already observes.
        refresh();
    }

    /**
     * 重新加载提现申请
     */
    public void refresh() {
        String userId = LoginInfoManage.getInstance().getUserInfo().get("id") + "";
        LoveModel.getInstance().getCashService().getCashOutList(userId, new CallbackListener() {
            @Override
            public void onError(String error) {
                Toast.makeText(GetAgreeActivity.this, error, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCallback(Object object) {
                adapter.setData(resultList(object));
                adapter.notifyDataSetChanged();
            }
        });
    }
}
