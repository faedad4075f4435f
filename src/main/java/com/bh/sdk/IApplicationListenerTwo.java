/*
 * Game-side application proxy with the same three steps, except that creation also receives the
 * Application instance itself.
 */
package com.bh.sdk;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

/**
 * 游戏Application代理（manifest meta-data GAME_APPLICATION_PROXY_NAME）
 */
public interface IApplicationListenerTwo {
	void onProxyCreate(Application application);

	void onProxyAttachBaseContext(Context base);

	void onProxyConfigurationChanged(Configuration config);
}
