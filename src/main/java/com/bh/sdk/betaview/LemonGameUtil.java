/*
 * Static helpers for the test platform: a lowercase MD5 hex digest, device facts forwarded to
 * SDKTools, JSON parsing, debug logging and a blocking HTTP call. openUrl gets its parameter
 * string from encodeUrl, puts it in the address for GET or in the body otherwise, and reads the
 * whole response before decoding it.
 */
package com.bh.sdk.betaview;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.bh.sdk.utils.SDKTools;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 测试平台工具：md5、设备信息、JSON、HTTP请求
 */
public class LemonGameUtil {

	/**
	 * 32位小写md5
	 */
	public static String md5(String str) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masking with 0xff makes the byte unsigned and %02x pads it, so -1 gives "ff" and
				// 10 gives "0a"; sixteen digest bytes always give 32 characters.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			return "";
		}
	}

	public static String getLocalIpAddress(Context context) {
		return SDKTools.GetIp(context);
	}

	public static String GetAndroidId(Context context) {
		return SDKTools.GetAndroidId(context);
	}

	public static String getLocalMacAddress(Context context) {
		return SDKTools.getMacAddress(context);
	}

	public static JSONObject parseJson(String json) throws JSONException {
		return new JSONObject(json);
	}

	public static void logd(String tag, String msg) {
		Log.d(tag, msg);
	}

	/**
	 * Sends the parameters form-encoded (in the query for GET, in the body otherwise) and returns
	 * the response text. A 404 throws FileNotFoundException, a bad address
	 * MalformedURLException.
	 */
	public static String openUrl(String url, String method, Bundle params, String extra) throws IOException {
		String query = encodeUrl(params);
		if ("GET".equals(method) && query.length() > 0) {
			// Uses & when the address already has a query, so "p?a=1" with "b=2" becomes
			// "p?a=1&b=2".
			url = url + (url.contains("?") ? "&" : "?") + query;
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(30000);
		conn.setReadTimeout(30000);
		conn.setRequestMethod(method);
		// Any other method writes a body, which is empty when params is null.
		if (!"GET".equals(method)) {
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = conn.getOutputStream();
			out.write(query.getBytes("UTF-8"));
			out.close();
		}
		InputStream in = conn.getInputStream();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len;
		while ((len = in.read(buffer)) > 0) {
			bytes.write(buffer, 0, len);
		}
		in.close();
		conn.disconnect();
		// Decoding once at the end keeps multi-byte UTF-8 characters that were split across
		// 1024-byte reads intact.
		return bytes.toString("UTF-8");
	}

	private static String encodeUrl(Bundle params) throws IOException {
		StringBuilder sb = new StringBuilder();
		if (params != null) {
			for (String key : params.keySet()) {
				if (sb.length() > 0) {
					sb.append("&");
				}
				// Keys come in the Bundle's own order, and String.valueOf sends a null value as
				// the text "null"; null params give an empty string.
				sb.append(URLEncoder.encode(key, "UTF-8")).append("=")
						.append(URLEncoder.encode(String.valueOf(params.get(key)), "UTF-8"));
			}
		}
		return sb.toString();
	}
}
