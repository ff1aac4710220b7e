/*
 * Shows diary rows from the diary service as one line each and opens the tapped row in
 * DiaryDetailActivity. onCreateView inflates a ListView as the whole page, attaches the click
 * handler, then requests the rows. The answer fills the field list with the raw JSON rows and a
 * separate list with display strings in the same loop, so adapter position n always matches list
 * entry n when the click handler reads it.
 */
package com.calvitix.lover.view.Fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.calvitix.lover.R;
import com.calvitix.lover.common.util.CallbackListener;
import com.calvitix.lover.model.LoveModel;
import com.calvitix.lover.view.activity.DiaryDetailActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 动态页：公开日志列表，点击打开日志详情
 */
public class DiaryFragment extends Fragment {

    /**
     * Raw rows in display order; the click handler serialises the entry at the tapped position and
     * passes it as the "json" extra that DiaryDetailActivity parses.
     */
    private final List<JSONObject> list = new ArrayList<JSONObject>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final ListView listView = (ListView) inflater.inflate(R.layout.fragment_diary, container, false);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), DiaryDetailActivity.class);
                intent.putExtra("json", list.get(position).toString());
                startActivity(intent);
            }
        });
        // A new request is sent every time the view is created; the three string arguments go to
        // the service as they stand.
        LoveModel.getInstance().getDiaryService().getAllDiary("0", "0", "10", new CallbackListener() {
            @Override
            public void onError(String errorMessage) {
            }

            @Override
            public void onCallback(Object result) {
                // The answer can arrive after the fragment has left its activity, and without a
                // host the ArrayAdapter below would get no context, so the result is dropped.
                if (getActivity() == null) {
                    return;
                }
                JSONArray rows = ((JSONObject) result).optJSONArray("result");
                List<String> texts = new ArrayList<String>();
                // Clearing before refilling makes a later answer replace the rows instead of
                // appending to them, keeping list and texts the same length.
                list.clear();
                // A missing "result" array gives zero passes, so the page shows an empty list.
                // Example: a row with username A and content B is shown as "A：B".
                for (int i = 0; rows != null && i < rows.length(); i++) {
                    list.add(rows.optJSONObject(i));
                    texts.add(rows.optJSONObject(i).optString("username") + "：" + rows.optJSONObject(i).optString("content"));
                }
                listView.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, texts));
            }
        });
        return listView;
    }
}
