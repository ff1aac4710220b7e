/*
 * Shows the guide layout; the activity adds no behaviour beyond what the layout itself defines.
 */
package com.calvitix.lover.view.activity;

import android.os.Bundle;

import com.calvitix.lover.R;

/**
 * 引导界面
 */
public class GuideActivity extends MyActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.guide);
    }
}
