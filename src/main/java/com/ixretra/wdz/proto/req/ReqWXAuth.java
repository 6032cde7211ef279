/*
 * Bean for the WeChat login request: the authorisation code from WeChat plus parent and channel
 * ids kept as text, all null until set. The login test expects the server to record these ids from
 * the install data.
 */
package com.ixretra.wdz.proto.req;

public class ReqWXAuth {
    private String code;
    private String parentId;
    private String channelId;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }
}
