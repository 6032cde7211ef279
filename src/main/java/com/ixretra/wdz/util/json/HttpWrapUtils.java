/*
 * Wraps an object as an AES-encrypted JSON string and unwraps it again, using JsonWriter and
 * JsonReader around AES. Any failure is passed to the optional shared Log and turned into a null
 * return.
 */
package com.ixretra.wdz.util.json;

import com.ixretra.wdz.util.AES;

public class HttpWrapUtils {

	/**
	 * Shared by all callers; while unset, failures return null silently.
	 */
	static Log log;
    public static void useLog(Log log){
    	HttpWrapUtils.log = log;
    }
	/** 对象加密为字符串
	 * @param obj
	 * @param ckeys   ckeys[0],ckeys[1]: 特征码
	 * @return
	 */
	static public String encodeObject(Object obj, String[] ckeys){
		try {
			String value = new JsonWriter().toJson(obj);
			// ckeys needs at least two entries.
			return AES.encrypt(value, ckeys[0], ckeys[1]);
		} catch (Exception e) {
			if(log!=null) log.exception("encodeObject failed", e);
			return null;
		}
	}

	/** 字符串解密为对象
	 * @param data
	 * @param ckeys
	 * @param c
	 * @return
	 */
	static public < T> T decodeObject(String data, String[] ckeys, Class<T> c){
		try {
			String plainString = AES.decrypt(data, ckeys[0], ckeys[1]);
			return (T)new JsonReader().fromJson(plainString, c);
		} catch (Exception e) {
			if(log!=null) log.exception("decodeObject failed", e);
			return null;
		}
	}
}
