package com.calvitix.lover.view.activity;

import android.app.Activity;

/**
 * 界面基类
 */
public class MyActivity extends Activity {
}
