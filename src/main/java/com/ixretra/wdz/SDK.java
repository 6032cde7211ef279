/*
 * Process-wide singleton that keeps the logged-in user in memory, reads and writes string settings
 * in one private SharedPreferences file, and manages WebView cookies through the global
 * CookieManager. It also hands out the AES key and IV from APPConfig. The user object lives only
 * in memory, so it is null until setAppUser is called and again after a process restart.
 */
package com.ixretra.wdz;

import android.content.Context;
import android.webkit.CookieManager;
import android.widget.Toast;

import com.ixretra.wdz.proto.resp.RespAppUser;

public class SDK {
    private static final String PREFS = "com.ixretra.wdz";
    private static SDK instance;
    private RespAppUser appUser;

    public static synchronized SDK getInstance() {
        if (instance == null) {
            instance = new SDK();
        }
        return instance;
    }

    public RespAppUser getAppUser() {
        return appUser;
    }

    public void setAppUser(RespAppUser appUser) {
        this.appUser = appUser;
    }

    public void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public String getPreValueByKey(Context context, String key, String defValue) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(key, defValue);
    }

    public void setPreValueByKey(Context context, String key, String value) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public void syncCookie(Context context, String host, String cookie) {
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.setCookie(host, cookie);
    }

    public String getCookie(Context context, String host) {
        return CookieManager.getInstance().getCookie(host);
    }

    public void removeCookie(Context context) {
        CookieManager.getInstance().removeAllCookie();
    }

    /**
     * Index 0 is the key and index 1 the IV; the 16 ASCII characters of each become 16 bytes,
     * which AES takes as a 128-bit key and a full block IV.
     */
    public String[] getServerKeyIv(Context context) {
        return new String[]{APPConfig.AES_KEY, APPConfig.AES_IV};
    }
}
