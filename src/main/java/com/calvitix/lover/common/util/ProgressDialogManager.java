/*
 * Keeps at most one progress dialog open across the app through a single shared instance.
 */
package com.calvitix.lover.common.util;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 类名称: ProgressDialogManager<br>
 * 类描述: 等待对话框的显示与关闭<br>
 *
 */
public class ProgressDialogManager {

    private static final ProgressDialogManager instance = new ProgressDialogManager();

    private ProgressDialog progressDialog;

    public static ProgressDialogManager getInstance() {
        return instance;
    }

    public void startProgressDialog(Context context, String message) {
        // Dismissing any earlier dialog first keeps only one on screen and drops its reference
        // before the field is overwritten.
        stopProgressDialog();
        progressDialog = ProgressDialog.show(context, null, message);
    }

    public void stopProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }
}
