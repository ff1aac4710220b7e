/*
 * Builds the message tab's page, whose only behaviour is that tapping the comment-list entry opens
 * CommentListActivity; the fragment keeps no state of its own.
 */
package com.calvitix.lover.view.Fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calvitix.lover.R;
import com.calvitix.lover.view.activity.CommentListActivity;

/**
 * 消息页：评论列表的入口
 */
public class CommendFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_commend, container, false);
        view.findViewById(R.id.commend_comment_list).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getActivity() is read when the click happens, so the Intent is built from
                // whichever activity hosts the fragment at that moment.
                startActivity(new Intent(getActivity(), CommentListActivity.class));
            }
        });
        return view;
    }
}
