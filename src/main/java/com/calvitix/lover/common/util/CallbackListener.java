/*
 * Receives either a service call's result object or an error message string.
 */
package com.calvitix.lover.common.util;

/**
 * 类名称: CallbackListener<br>
 * 类描述: 服务调用结果回调接口<br>
 *
 */
public interface CallbackListener {

    void onCallback(Object result);

    void onError(String errorMessage);
}
