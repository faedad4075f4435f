/*
 * Performs blocking HTTP GET and POST calls and file downloads over HttpURLConnection, and returns
 * response bodies as strings. Each public call first re-detects a mobile-network proxy, but only
 * the download path passes that proxy to openConnection. Construction installs a process-wide
 * default hostname verifier that delegates to the platform verifier captured when the class loads.
 * Failures are printed and turned into an empty string or false rather than thrown.
 */
package com.tools.libproject.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public class OldNetworkManager {
	static final String TAG = "NetworkManager";
	// platform verifier captured once so repeated construction does not chain wrappers
	private static final HostnameVerifier SYSTEM_VERIFIER = HttpsURLConnection.getDefaultHostnameVerifier();
	private int connectTimeout = 30000;// 连接主机超时（单位：毫秒）
	private int readTimeout = 30000;// 从主机读取数据超时（单位：毫秒）
	Context mContext;
	Proxy mProxy=null;
	public OldNetworkManager(Context context) {
		mContext = context;
		setDefaultHostnameVerifier();
	}
	/**
	 * The proxy is only set on the mobile network (TYPE_MOBILE), and cleared for any other network.
	 */
	private void detectProxy() {
		// The proxy is reset first, so a proxy found on an earlier mobile connection is not reused
		// after the device switches networks.
		mProxy = null;
		ConnectivityManager manager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		if ((info != null) && (info.isAvailable()) && (info.getType() == ConnectivityManager.TYPE_MOBILE)) {
			String proxyHost = android.net.Proxy.getDefaultHost();
			int port = android.net.Proxy.getDefaultPort();
			// With no system proxy host, mProxy stays null and connections go direct, even on
			// mobile.
			if (proxyHost != null) {
				InetSocketAddress socketAddress = new InetSocketAddress(proxyHost, port);
				mProxy = new Proxy(Proxy.Type.HTTP, socketAddress);
			}
		}
	}
	private void setDefaultHostnameVerifier() {
		HostnameVerifier verifier = new HostnameVerifier(){
			@Override
			public boolean verify(String hostname, SSLSession session) {
				return SYSTEM_VERIFIER.verify(hostname, session);
			}
		};
		// This replaces the default verifier for every HttpsURLConnection in the process, not only
		// those opened by this class.
		HttpsURLConnection.setDefaultHostnameVerifier(verifier);
	}
	/**
	 * Only GET and POST are handled. DELETE and PUT return an empty string without making a
	 * request, although detectProxy has already run.
	 */
	public String HttUrl(String httpUrl, String httpArg, NetworkManager.NetworkMode mode) {
		detectProxy();
		switch (mode) {
		case GET:
			return HttUrlGet(httpUrl,httpArg);
		case POST:
			return HttUrlPost(httpUrl,httpArg);
		default:
			return "";
		}
	}
	
	private String HttUrlGet(String httpUrl, String httpArg) {
		String jsonResult = "";

		HttpURLConnection connection = null;
		try {
			// The argument goes in the query: a request body would switch the request to POST.
			URL url = new URL(httpArg != null && !httpArg.equals("") ? httpUrl + (httpUrl.contains("?") ? "&" : "?") + httpArg : httpUrl);
			connection = (HttpURLConnection) url.openConnection();
			connection.setConnectTimeout(connectTimeout);
			connection.setReadTimeout(readTimeout);

			// The status code is not checked here. For a status of 400 or above, getInputStream
			// throws, control reaches the catch, and the method returns an empty string.
			connection.getResponseCode();
			BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(),"utf-8"));// 将返回的输入流转换成字符串
			String lineString = null;
			while ((lineString = reader.readLine()) != null) {
				// readLine strips line terminators, so a multi-line body is joined with no
				// separators.
				jsonResult += lineString;
			}
			reader.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
		return jsonResult;
	}
	private String HttUrlPost(String httpUrl, String httpArg){
		String jsonResult = "";

		HttpURLConnection connection = null;
		try {
			URL url = new URL(httpUrl);
			connection = (HttpURLConnection) url.openConnection();
			connection.setDoOutput(true);
			connection.setConnectTimeout(connectTimeout);
			connection.setReadTimeout(readTimeout);
			connection.setRequestMethod("POST");

			if (httpArg != null && !httpArg.equals("")) {
				// getBytes uses the default charset, and no Content-Type header is set here. An
				// empty or null httpArg sends a POST with no body.
				connection.getOutputStream().write(httpArg.getBytes());
				connection.getOutputStream().flush();
				connection.getOutputStream().close();
			}

			// The code is only printed. An error status still makes getInputStream throw, so the
			// result stays empty.
			int code = connection.getResponseCode();
			System.out.println("code   "+code);
			jsonResult = convertStreamToString(connection.getInputStream());

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
		return jsonResult;
	}

	/**
	 * Streams the response body into the file at the given path in 1 KB chunks and replaces any
	 * existing contents, because FileOutputStream is opened without append. It returns false on
	 * any IOException.
	 */
	public boolean urlDownloadToFile(Context context, String urlString, String filemame) {
		detectProxy();
		// 构造URL
		URL url;
		boolean success = true;
		try {
			url = new URL(urlString);
	
			HttpURLConnection con;
			if (mProxy != null) {
				con = (HttpURLConnection) url.openConnection(mProxy);
			} else {
				con = (HttpURLConnection) url.openConnection();
			}
	
			con.setConnectTimeout(connectTimeout);
			con.setReadTimeout(readTimeout);
			con.setDoInput(true);// 设置输入
			// 打开连接
			con.connect();
			// 获得文件转化为byte流
			InputStream is = con.getInputStream();
			File fileTemp = new File(filemame);
			// createNewFile does nothing if the file already exists. If the parent directory is
			// missing it throws, and the method then returns false.
			fileTemp.createNewFile();
			// 通过FileOutputStream的构造参数可以判断指定的文件是否存在，不存在立即创建文件
			FileOutputStream fos = new FileOutputStream(fileTemp);
	
			byte[] buffer = new byte[1024];
			int len;
			// read returns -1 at the end of the stream. The "> 0" test also stops on a zero-byte
			// read.
			while ((len = is.read(buffer)) > 0) {
	
				fos.write(buffer, 0, len);
			}
			fos.close();
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
			success = false;
	
		}
		return success;
	}

	/**
	 * 字符流通信
	 * 
	 * @param is
	 *            InputStream
	 * @return String
	 * 
	 */
	private static String convertStreamToString(InputStream is) {
		// The reader uses the default charset, unlike the GET path, which forces UTF-8.
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		StringBuilder sb = new StringBuilder();
		String line = null;
		try {
			while ((line = reader.readLine()) != null) {
				sb.append(line);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				// If a read error occurs, it is printed and the text gathered so far is still
				// returned.
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return sb.toString();
	}

}
