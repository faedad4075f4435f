/*
 * doInBackground returns either the response text or the caught exception as one Object, and
 * onPostExecute tells them apart by type to choose onFilure or onSuccess. Any exception along the
 * way, HTTP errors included, reaches the callback instead of ending the task.
 */
package com.tools.libproject.network;

import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Sends one NetworkManager request off the main thread (url, method, headers, entity as body) and
 * hands the response text, or the failure, to its callback on the main thread.
 */
public class RequestTask extends AsyncTask<Void, Void, Object> {

	private NetworkManager manager;

	public RequestTask(NetworkManager manager) {
		this.manager = manager;
	}

	@Override
	protected Object doInBackground(Void... voids) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(manager.url).openConnection();
			// 30 seconds for connecting and another 30 for each read.
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(30000);
			conn.setRequestMethod(manager.requestMethod.name());
			for (Map.Entry<String, String> header : manager.headers.entrySet()) {
				if (header.getValue() != null) {
					conn.setRequestProperty(header.getKey(), header.getValue());
				}
			}
			// A body is written only for non-GET methods; enabling output on a GET connection
			// would turn it into a POST.
			if (manager.entity != null && manager.requestMethod != NetworkManager.NetworkMode.GET) {
				conn.setDoOutput(true);
				if (manager.entity.getContentType() != null) {
					conn.setRequestProperty("Content-Type", manager.entity.getContentType().getValue());
				}
				OutputStream out = conn.getOutputStream();
				manager.entity.writeTo(out);
				out.close();
			}
			// Sends the request and waits for the status; a code of 400 or more becomes an
			// IOException whose message reads HTTP 404 followed by the url.
			int code = conn.getResponseCode();
			if (code >= 400) {
				throw new IOException("HTTP " + code + " " + manager.url);
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len;
			while ((len = in.read(buffer)) > 0) {
				body.write(buffer, 0, len);
			}
			in.close();
			conn.disconnect();
			return body.toString(NetworkManager.ENCODING);
		} catch (Exception e) {
			return e;
		}
	}

	@Override
	protected void onPostExecute(Object result) {
		if (result instanceof Exception) {
			manager.callback.onFilure((Exception) result);
		} else if (manager.callback instanceof AbstractCallback) {
			manager.callback.onSuccess(((AbstractCallback) manager.callback).bindData((String) result));
		} else {
			manager.callback.onSuccess(result);
		}
	}
}
