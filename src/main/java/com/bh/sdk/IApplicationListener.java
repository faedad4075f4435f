/*
 * Callbacks for an application proxy, covering the Application's creation, base-context attachment
 * and configuration change.
 */
package com.bh.sdk;

import android.content.Context;
import android.content.res.Configuration;

/**
 * Application代理（manifest meta-data U8_APPLICATION_PROXY_NAME）
 */
public interface IApplicationListener {
	void onProxyCreate();

	void onProxyAttachBaseContext(Context base);

	void onProxyConfigurationChanged(Configuration config);
}
