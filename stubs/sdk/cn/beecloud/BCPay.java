/*
 * Stand-in for BeeCloud's BCPay (billing, no registry serves it): keeps the WeChat app id; nothing
 * is ever paid.
 */
package cn.beecloud;

import android.content.Context;

public class BCPay {

    static String wechatAppId;

    public static void initWechatPay(Context context, String wechatAppId) {
        BCPay.wechatAppId = wechatAppId;
    }
}
