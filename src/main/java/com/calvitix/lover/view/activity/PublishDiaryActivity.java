/*
 * Collects diary text, a price and a private/public choice, and sends them to the diary service's
 * publicDiary together with the signed-in user's id. On a "200" reply the saved diary from
 * "result" goes back to the caller as the "json" extra with RESULT_OK. Any other code shows
 * errMessage and leaves the form open so the user can send it again.
 */
package com.calvitix.lover.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.calvitix.lover.R;
import com.calvitix.lover.common.util.CallbackListener;
import com.calvitix.lover.common.util.LoginInfoManage;
import com.calvitix.lover.model.LoveModel;

import org.json.JSONObject;

/**
 * 发布日志界面，成功后以"json"返回保存的日志
 */
public class PublishDiaryActivity extends MyActivity {

    private EditText editContent;
    private EditText editPrice;
    /**
     * A checked box marks the diary as private.
     */
    private CheckBox checkPrivate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.publish_diary);
        initCrotrol();
    }

    private void initCrotrol() {
        editContent = (EditText) findViewById(R.id.publish_content);
        editPrice = (EditText) findViewById(R.id.publish_price);
        checkPrivate = (CheckBox) findViewById(R.id.publish_private);
        findViewById(R.id.publish_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                publish();
            }
        });
    }

    private void publish() {
        String userId = LoginInfoManage.getInstance().getUserInfo().get("id") + "";
        // Checked sends the visibility value "隐私" and unchecked sends "公开"; the server receives
        // these exact strings.
        String isPublic = checkPrivate.isChecked() ? "隐私" : "公开";
        // The first, second and seventh arguments are passed as null, an empty string and null.
        // The price goes to the server exactly as typed, as a string.
        LoveModel.getInstance().getDiaryService().publicDiary(null, "", editContent.getText().toString(),
                editPrice.getText().toString(), userId, isPublic, null, new CallbackListener() {
                    @Override
                    public void onError(String error) {
                        Toast.makeText(PublishDiaryActivity.this, error, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onCallback(Object object) {
                        JSONObject json = (JSONObject) object;
                        // optString turns a numeric code into text, so both 200 and "200" count as
                        // success.
                        if ("200".equals(json.optString("code"))) {
                            Intent data = new Intent();
                            // The result object is serialised back to text, in the same "json"
                            // extra format that DiaryDetailActivity parses.
                            data.putExtra("json", json.optJSONObject("result").toString());
                            setResult(RESULT_OK, data);
                            finish();
                        } else {
                            Toast.makeText(PublishDiaryActivity.this, json.optString("errMessage"), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }
}
