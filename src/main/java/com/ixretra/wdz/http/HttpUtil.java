/*
 * Sends POST requests with a JSON content type over HTTP or HTTPS and returns the reply body as
 * one string, carrying a session cookie between calls. getHttpConnection opens and configures the
 * connection. sendHttpRequest adds the encoded app_head header and the stored cookie, then writes
 * the body. On status 200 it passes the Set-Cookie headers to the SDK cookie store for the host
 * and saves the store's value back to the "Cookie" preference, which the next call reads.
 */
package com.ixretra.wdz.http;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.ixretra.wdz.APPConfig;
import com.ixretra.wdz.SDK;
import com.ixretra.wdz.proto.req.HttpHead;
import com.ixretra.wdz.util.json.HttpWrapUtils;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.util.Locale;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;

public class HttpUtil {
	private static final String TAG = "Advert-Http";
	/**
	 * Holds the cookie string of the latest call; every call overwrites it.
	 */
	private static String cookiePub;

	static TrustManager[] trustManager = new TrustManager[] { new MyTrustManager() };
	static HostnameVerifier DO_NOT_VERIFY = new HostnameVerifier() {

		@Override
		public boolean verify(String hostname, SSLSession session) {
			return true;
		}
	};

	public enum HttpProtocolType {
		HTTP, HTTPS;
	}

	/**
	 * get HttpUrlConnection object
	 * 
	 */
	private static synchronized HttpURLConnection getHttpConnection(String _url) {

		HttpURLConnection _connection = null;
		try {
			URL _urlentity = new URL(_url);
			// The protocol is uppercased and matched to the enum; any other scheme makes valueOf
			// throw, and the catch below returns null.
			switch (HttpProtocolType.valueOf(_urlentity.getProtocol().toUpperCase(Locale.CHINA))) {

			case HTTP:
				_connection = (HttpURLConnection) _urlentity.openConnection();
				break;
			case HTTPS:
				_connection = (HttpsURLConnection) _urlentity.openConnection();
				break;
			default:
				break;
			}

			_connection.setDoInput(true);
			_connection.setDoOutput(true);
			_connection.setUseCaches(false);
			_connection.setInstanceFollowRedirects(true);

			// send json
			_connection.setRequestProperty("Charset", "UTF-8");
			_connection.setRequestProperty("Content-Type", "application/json");
			return _connection;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 发送http请求
	 * 
	 * @param strBody
	 *            请求体
	 * @param url
	 *            请求url
	 * @param context
	 *            上下文
	 * @return 请求结果
	 */
	public static String sendHttpRequest(String strBody, String url, Context context) {
		// Both timeouts default to 20000 ms.
		return sendHttpRequest(strBody, url, context, 20000, 20000);
	}

	/**
	 * send http request with the given timeouts
	 * 
	 * @param connectTimeout
	 *            (ms)
	 * @param readTimeout
	 *            (ms)
	 * @return response body, "" if the status is not 200, null on error
	 */
	public static String sendHttpRequest(String strBody, String url, Context context, int connectTimeout, int readTimeout) {

		HttpURLConnection connection = getHttpConnection(url);
		try {
			URI requestURI = new URI(url);
			String params = requestURI.getQuery();
			URL u = new URL(url);
			String host = u.getHost();
			// A null connection fails here with an exception, so the method returns null.
			connection.setConnectTimeout(connectTimeout);
			connection.setReadTimeout(readTimeout);
			connection.setRequestProperty("app_head", addHeader(context));
			connection.setRequestProperty("os_type", "android");
			cookiePub = SDK.getInstance().getPreValueByKey(context, "Cookie", "");
			if (!TextUtils.isEmpty(cookiePub)) {
				Log.d(TAG, "add Cookie property");
				connection.setRequestProperty("Cookie", cookiePub);
			}
			connection.setRequestMethod("POST");
			connection.connect();

			DataOutputStream out = new DataOutputStream(connection.getOutputStream());
			out.write(strBody.getBytes("utf-8"));
			out.flush();
			out.close();

			String result = "";
			if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
				String cookieValue = "";
				// Header fields are read by index. Index 0 is the status line, with a null key but
				// a value, so the loop ends only when key and value are both missing. Set-Cookie
				// headers a=1 and b=2 give "a=1;b=2;".
				for (int i = 0;; i++) {
					String fieldName = connection.getHeaderFieldKey(i);
					if (TextUtils.isEmpty(fieldName) && connection.getHeaderField(i) == null)
						break;
					if ("Set-Cookie".equalsIgnoreCase(fieldName)) {
						cookieValue += connection.getHeaderField(i) + ";";
					}
				}
				SDK.getInstance().syncCookie(context, host, cookieValue);
				cookiePub = SDK.getInstance().getCookie(context, host);
				SDK.getInstance().setPreValueByKey(context, "Cookie", cookiePub);
				Log.d(TAG, "set cookie\nparams:" + params + "\nhost:" + host);
				InputStreamReader in = new InputStreamReader(connection.getInputStream());
				BufferedReader reader = new BufferedReader(in);
				String strLine = "";
				// readLine drops line breaks and the lines are joined directly, so a multi-line
				// body comes back as one line.
				while ((strLine = reader.readLine()) != null) {
					result += strLine;
				}
				in.close();
				reader.close();
				return result;
			}
			// Any status other than 200 returns an empty string without reading the body.
			return result;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
		return null;
	}

	/**
	 * Encodes an HttpHead carrying a fixed version and APPConfig.APPID with the server key/IV;
	 * returns null if encoding throws.
	 */
	private static String addHeader(Context context) {
		HttpHead head = new HttpHead();
		head.setAppVersion("1.0.2");
		head.setAppId(APPConfig.APPID);
		String app_head = null;
		try {
			app_head = HttpWrapUtils.encodeObject(head, SDK.getInstance().getServerKeyIv(context));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return app_head;
	}
}
