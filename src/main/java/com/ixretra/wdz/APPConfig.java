package com.ixretra.wdz;

/**
 * App settings in one place. The values are placeholders: put the real ones here for a release.
 */
public class APPConfig {
    public static final int APPID = 1;
    /** AES key and IV shared with the server, 16 characters each. */
    public static final String AES_KEY = "wdz0123456789key";
    public static final String AES_IV = "wdz01234567890iv";
    public static final String WX_APP_ID = "wx0000000000000000";
}
