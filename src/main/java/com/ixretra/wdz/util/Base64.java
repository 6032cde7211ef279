/*
 * Thin wrapper that passes the string and flags straight to android.util.Base64.decode and returns
 * its bytes.
 */
package com.ixretra.wdz.util;

public class Base64 {

    public static byte[] decode(String str, int flags) {
        return android.util.Base64.decode(str, flags);
    }
}
