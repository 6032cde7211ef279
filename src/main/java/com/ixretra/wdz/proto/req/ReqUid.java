/*
 * Request bean that carries only a user id, which is null until set.
 */
package com.ixretra.wdz.proto.req;

public class ReqUid {
    private Integer uid;

    public Integer getUid() {
        return uid;
    }

    public void setUid(Integer uid) {
        this.uid = uid;
    }
}
