/*
 * Response bean for the app list: a numeric result code and a list of entries, each holding a
 * package name and an aid as text. The entry class is static, so it can be built on its own. The
 * launch test expects the list to be stored as pkg:aid pairs joined by semicolons.
 */
package com.ixretra.wdz.proto.resp;

import java.util.List;

public class RespAppDatas {
    private Integer result;
    private List<RespAppData> appDatas;

    public Integer getResult() {
        return result;
    }

    public void setResult(Integer result) {
        this.result = result;
    }

    public List<RespAppData> getAppDatas() {
        return appDatas;
    }

    public void setAppDatas(List<RespAppData> appDatas) {
        this.appDatas = appDatas;
    }

    public static class RespAppData {
        private String pkg;
        private String aid;

        public String getPkg() {
            return pkg;
        }

        public void setPkg(String pkg) {
            this.pkg = pkg;
        }

        public String getAid() {
            return aid;
        }

        public void setAid(String aid) {
            this.aid = aid;
        }
    }
}
