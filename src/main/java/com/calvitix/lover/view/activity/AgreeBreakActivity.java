/*
 * Shows one break-up request, passed as the "json" extra, and lets the user agree to it.
 * initCrotrol parses the request into the field before the button is wired. agree then sends the
 * request's "id" to the cash service's agreeCashout: a reply whose code is "200" closes the
 * screen, and any other reply shows the server's errMessage.
 */
package com.calvitix.lover.view.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.calvitix.lover.R;
import com.calvitix.lover.common.util.CallbackListener;
import com.calvitix.lover.common.util.LoginInfoManage;
import com.calvitix.lover.model.LoveModel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 同意分手申请界面
 */
public class AgreeBreakActivity extends MyActivity {

    /**
     * Parsed request; it is assigned only when the "json" extra parses.
     */
    private JSONObject request;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.agree_break);
        initCrotrol();
    }

    private void initCrotrol() {
        try {
            // The title joins the partner's name from the signed-in user map with the request's
            // content, separated by a space. The timestamp's "T" separator becomes a space so the
            // date and time read as one phrase.
            request = new JSONObject(getIntent().getStringExtra("json"));
            ((TextView) findViewById(R.id.agree_title)).setText(
                    LoginInfoManage.getInstance().getUserInfo().get("partnerUserName") + " " + request.getString("content"));
            ((TextView) findViewById(R.id.agree_time)).setText(request.getString("timestamp").replace("T", " "));
        } catch (JSONException e) {
            // A parse failure is only logged. The screen stays open with whatever text was set
            // before the failure, and the button is still wired.
            e.printStackTrace();
        }
        findViewById(R.id.agree_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                agree();
            }
        });
    }

    private void agree() {
        LoveModel.getInstance().getCashService().agreeCashout(request.optString("id"), new CallbackListener() {
            @Override
            public void onError(String error) {
                Toast.makeText(AgreeBreakActivity.this, error, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCallback(Object object) {
                JSONObject json = (JSONObject) object;
                // optString turns a numeric code into text, so both 200 and "200" count as
                // success.
                if ("200".equals(json.optString("code"))) {
                    Toast.makeText(AgreeBreakActivity.this, "已同意分手申请", Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    Toast.makeText(AgreeBreakActivity.this, json.optString("errMessage"), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
