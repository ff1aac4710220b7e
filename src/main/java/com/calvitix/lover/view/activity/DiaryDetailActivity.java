/*
 * Displays one diary passed as a JSON string in the "json" extra. It shows the content, the price
 * with "¥" in front, and the timestamp with "T" replaced by a space.
 */
package com.calvitix.lover.view.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.calvitix.lover.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 日志详情界面
 */
public class DiaryDetailActivity extends MyActivity {

    private TextView textContent;
    private TextView textPrice;
    private TextView textTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.diary_detail);
        initCrotrol();
    }

    private void initCrotrol() {
        textContent = (TextView) findViewById(R.id.diary_content);
        textPrice = (TextView) findViewById(R.id.diary_price);
        textTime = (TextView) findViewById(R.id.diary_time);
        setData();
    }

    /**
     * getString throws when a key is absent, so the first missing field stops the rest from being
     * set, and those views keep their layout text.
     */
    private void setData() {
        try {
            JSONObject diary = new JSONObject(getIntent().getStringExtra("json"));
            textContent.setText(diary.getString("content"));
            textPrice.setText("¥" + diary.getString("price"));
            textTime.setText(diary.getString("timestamp").replace("T", " "));
        } catch (JSONException e) {
            // Parse problems are only logged, and the screen stays open.
            e.printStackTrace();
        }
    }
}
