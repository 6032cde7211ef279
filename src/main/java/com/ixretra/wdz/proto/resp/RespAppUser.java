/*
 * Response bean for a login: the result code and message, the user id, and the WeChat openid and
 * unionid. SDK keeps the current instance in memory. In the tests, phone login gives uid 1001 and
 * WeChat login gives uid 1002 with unionid u-wx-1002.
 */
package com.ixretra.wdz.proto.resp;

public class RespAppUser {
    private Integer result;
    private String msg;
    private Integer uid;
    private String openid;
    private String unionid;

    public Integer getResult() {
        return result;
    }

    public void setResult(Integer result) {
        this.result = result;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public Integer getUid() {
        return uid;
    }

    public void setUid(Integer uid) {
        this.uid = uid;
    }

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getUnionid() {
        return unionid;
    }

    public void setUnionid(String unionid) {
        this.unionid = unionid;
    }
}
