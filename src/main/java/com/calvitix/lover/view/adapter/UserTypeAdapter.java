/*
 * Renders JSON rows as list items, each showing its "posterContent" text with a tick that is
 * visible only when the row's "tag" equals 1.
 */
package com.calvitix.lover.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calvitix.lover.R;

import java.util.List;

import org.json.JSONObject;

/**
 * 证件类型列表，tag为1的一项打勾
 */
public class UserTypeAdapter extends BaseAdapter {
    private List<JSONObject> list;
    private LayoutInflater inflater;

    public UserTypeAdapter(List<JSONObject> list, Context context) {
        this.list = list;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the adapter can be built before any data exists.
        return list != null ? list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused without being inflated again. Both the text and the tick are
        // set on every call, so a reused row never keeps the previous row's state.
        View view = convertView;
        if (view == null) {
            view = inflater.inflate(R.layout.adapter_user_type, parent, false);
        }
        ((TextView) view.findViewById(R.id.user_type_text)).setText(list.get(position).optString("posterContent"));
        view.findViewById(R.id.user_type_tick).setVisibility(
                list.get(position).optInt("tag") == 1 ? View.VISIBLE : View.INVISIBLE);
        return view;
    }
}
