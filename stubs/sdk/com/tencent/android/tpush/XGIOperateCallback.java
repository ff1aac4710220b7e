/*
 * Stand-in for the Tencent push SDK's registration callback (no registry serves it).
 */
package com.tencent.android.tpush;

public interface XGIOperateCallback {

    void onSuccess(Object data, int flag);

    void onFail(Object data, int errCode, String msg);
}
