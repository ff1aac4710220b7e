/*
 * Holds the newest version details that AutoUpdate.getAppVersion fills from the server's result
 * object and that checkUpdateInfo then shows; every field is a plain string with no checks.
 */
package com.calvitix.lover.common.entity;

/**
 * 类名称: AppVersion<br>
 * 类描述: 服务器上的最新版本信息<br>
 *
 */
public class AppVersion {

    /**
     * Kept as the string optString returned, so comparing it with the installed version is left to
     * the caller.
     */
    private String versionCode;
    private String versionName;
    private String downloadUrl;
    private String content;

    public String getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
