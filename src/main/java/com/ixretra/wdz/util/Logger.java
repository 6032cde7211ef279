package com.ixretra.wdz.util;

import android.util.Log;

/**
 * Writes to android.util.Log; as a json.Log it receives the failures of HttpWrapUtils.
 */
public class Logger implements com.ixretra.wdz.util.json.Log {
    private static final String TAG = "Advert-Json";

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    @Override
    public void info(String msg) {
        Log.i(TAG, msg);
    }

    @Override
    public void exception(String msg, Throwable e) {
        Log.e(TAG, msg, e);
    }
}
