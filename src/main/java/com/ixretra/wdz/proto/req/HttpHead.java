/*
 * Plain bean for the request header fields: the app version as text and the numeric app ID. Both
 * are null until set.
 */
package com.ixretra.wdz.proto.req;

public class HttpHead {
    private String appVersion;
    private Integer appId;

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public Integer getAppId() {
        return appId;
    }

    public void setAppId(Integer appId) {
        this.appId = appId;
    }
}
