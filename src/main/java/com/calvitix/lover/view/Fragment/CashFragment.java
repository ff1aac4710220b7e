/*
 * Home tab fragment with four buttons that open the agreement, break list, card-entry and
 * diary-publishing screens. One shared OnClicks listener dispatches on the clicked view id, and
 * the card-entry screen gets the typed card number as the cardNumber extra. Publishing is launched
 * through tabActivity rather than the fragment, so the owner must set tabActivity before that
 * button is pressed.
 */
package com.calvitix.lover.view.Fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.calvitix.lover.R;
import com.calvitix.lover.view.activity.BreakListActivity;
import com.calvitix.lover.view.activity.GetAgreeActivity;
import com.calvitix.lover.view.activity.MainTabActivity;
import com.calvitix.lover.view.activity.PublishDiaryActivity;
import com.calvitix.lover.view.activity.WriteCardMessageActivity;

/**
 * 首页：提现申请、分手申请、添加银行卡、写日志的入口
 */
public class CashFragment extends Fragment {

    public MainTabActivity tabActivity;

    /**
     * Read only when the card-entry button is pressed.
     */
    private EditText editCardNumber;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_cash, container, false);
        editCardNumber = (EditText) view.findViewById(R.id.cash_card_number);
        OnClicks onClicks = new OnClicks();
        view.findViewById(R.id.cash_get_agree).setOnClickListener(onClicks);
        view.findViewById(R.id.cash_break_list).setOnClickListener(onClicks);
        view.findViewById(R.id.cash_write_card).setOnClickListener(onClicks);
        view.findViewById(R.id.cash_publish).setOnClickListener(onClicks);
        return view;
    }

    private class OnClicks implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            // Ids not listed fall to default and do nothing.
            switch (view.getId()) {
                case R.id.cash_get_agree:
                    startActivity(new Intent(getActivity(), GetAgreeActivity.class));
                    break;
                case R.id.cash_break_list:
                    startActivity(new Intent(getActivity(), BreakListActivity.class));
                    break;
                case R.id.cash_write_card:
                    Intent intent = new Intent(getActivity(), WriteCardMessageActivity.class);
                    // The text is read at click time, so an empty field sends an empty string
                    // rather than leaving the extra out.
                    intent.putExtra("cardNumber", editCardNumber.getText().toString());
                    startActivity(intent);
                    break;
                case R.id.cash_publish:
                    // 发布结果由MainTabActivity的onActivityResult(13)处理
                    tabActivity.startActivityForResult(new Intent(tabActivity, PublishDiaryActivity.class), 13);
                    break;
                default:
                    break;
            }
        }
    }
}
