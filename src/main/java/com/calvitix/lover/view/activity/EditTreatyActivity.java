/*
 * Shows the edit_treaty layout and adds no behaviour of its own beyond what the layout defines.
 */
package com.calvitix.lover.view.activity;

import android.os.Bundle;

import com.calvitix.lover.R;

/**
 * 恋爱基金协议界面
 */
public class EditTreatyActivity extends MyActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_treaty);
    }
}
