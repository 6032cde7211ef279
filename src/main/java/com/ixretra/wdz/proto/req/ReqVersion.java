/*
 * Version-check request bean holding the client's version text and its app ID, both null until
 * set.
 */
package com.ixretra.wdz.proto.req;

public class ReqVersion {
    private String ver;
    private Integer appId;

    public String getVer() {
        return ver;
    }

    public void setVer(String ver) {
        this.ver = ver;
    }

    public Integer getAppId() {
        return appId;
    }

    public void setAppId(Integer appId) {
        this.appId = appId;
    }
}
