/*
 * Stand-in for the BeeCloud payment SDK (no registry serves it): keeps the app id and secret the
 * app hands in; no payment service is reached.
 */
package cn.beecloud;

public class BeeCloud {

    static String appId;
    static String appSecret;

    public static void setAppIdAndSecret(String appId, String appSecret) {
        BeeCloud.appId = appId;
        BeeCloud.appSecret = appSecret;
    }
}
