/*
 * Base activity that gives the list screens one shared helper for turning a server reply into a
 * list of rows.
 */
package com.calvitix.lover.view.activity;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 界面基类
 */
public class MyActivity extends Activity {

    /**
     * 取出服务器返回的result列表
     */
    protected static List<JSONObject> resultList(Object object) {
        // The cast requires a JSONObject reply. A missing "result" yields an empty list, and
        // optJSONObject turns elements that are not objects into null entries.
        JSONArray rows = ((JSONObject) object).optJSONArray("result");
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (int i = 0; rows != null && i < rows.length(); i++) {
            list.add(rows.optJSONObject(i));
        }
        return list;
    }
}
