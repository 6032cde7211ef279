/*
 * Login request bean holding a numeric login type, a name and a password, all null until set. The
 * tests send type 2 with a phone number and password.
 */
package com.ixretra.wdz.proto.req;

public class ReqLogin {
    private Integer type;
    private String loginName;
    private String loginPass;

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public String getLoginPass() {
        return loginPass;
    }

    public void setLoginPass(String loginPass) {
        this.loginPass = loginPass;
    }
}
