/*
 * Sends every platform request as a URL-encoded UTF-8 form POST over HttpURLConnection and returns
 * the whole reply body as text. One static cookie carries the session: the Set-Cookie of each
 * reply replaces it, and every later request sends it until cleanCookie drops it. All callers, on
 * any thread, share that one cookie.
 */
package com.peldatro.app.api;

import android.util.Log;

import com.peldatro.app.AppConfig;
import com.peldatro.app.AppContext;
import com.peldatro.app.AppException;

import org.apache.http.NameValuePair;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

/**
 * 网络请求：以表单POST提交参数，返回应答内容，并保持会话cookie
 */
public class HttpHelper {

	public final static String URL_HOST = "http://" + AppConfig.SERVICEIP + ":" + AppConfig.HTTPPORT + "/";
	/**
	 * A full URL, unlike the relative paths that ApiClient appends to URL_HOST.
	 */
	public final static String METHOD_LOGIN = URL_HOST + "Login";

	/**
	 * In milliseconds. Connecting may take up to 20 seconds, and each read may wait another 20
	 * seconds.
	 */
	private final static int TIMEOUT = 20000;
	private static String cookie;

	public static String _post(AppContext appContext, String url, List<NameValuePair> params) throws AppException {
		try {
			StringBuilder form = new StringBuilder();
			for (NameValuePair p : params) {
				if (form.length() > 0)
					form.append('&');
				// Names and values are percent-encoded as UTF-8, with a space becoming a plus
				// sign, so name a with value x y gives a=x+y. A null value is sent as empty.
				form.append(URLEncoder.encode(p.getName(), "UTF-8")).append('=')
						.append(URLEncoder.encode(p.getValue() == null ? "" : p.getValue(), "UTF-8"));
			}
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			if (cookie != null)
				conn.setRequestProperty("Cookie", cookie);
			OutputStream out = conn.getOutputStream();
			out.write(form.toString().getBytes("UTF-8"));
			out.close();
			int code = conn.getResponseCode();
			// Any status other than 200 fails before the cookie or the body is read.
			if (code != HttpURLConnection.HTTP_OK)
				throw new AppException("HTTP " + code + ": " + url);
			// Only the part before the first semicolon, the name=value pair, is kept; attributes
			// such as path or expiry are dropped.
			if (conn.getHeaderField("Set-Cookie") != null)
				cookie = conn.getHeaderField("Set-Cookie").split(";")[0];
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0;)
				body.write(buf, 0, n);
			in.close();
			return body.toString("UTF-8");
		} catch (AppException e) {
			// Rethrown unchanged so the HTTP status message is not wrapped a second time. Other
			// errors are logged and wrapped.
			throw e;
		} catch (Exception e) {
			Log.v("JJ", "_post:" + e.toString());
			throw new AppException(e);
		}
	}

	/**
	 * 丢弃会话cookie，下次请求开始新会话
	 */
	public static void cleanCookie() {
		cookie = null;
	}
}
