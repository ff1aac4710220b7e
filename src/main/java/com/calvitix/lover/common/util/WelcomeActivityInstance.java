/*
 * Single shared holder whose public welcomeActivity field any code may set or read; it stays null
 * until assigned.
 */
package com.calvitix.lover.common.util;

import android.app.Activity;

/**
 * 类名称: WelcomeActivityInstance<br>
 * 类描述: 保存当前主界面，供弹出对话框使用<br>
 *
 */
public class WelcomeActivityInstance {

    private static final WelcomeActivityInstance instance = new WelcomeActivityInstance();

    public Activity welcomeActivity;

    public static WelcomeActivityInstance getInstance() {
        return instance;
    }
}
