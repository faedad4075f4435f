/*
 * Application subclass that loads SDK configuration and forwards lifecycle callbacks to up to two
 * optional proxy listeners, whose class names come from manifest meta-data. attachBaseContext runs
 * first in the Android lifecycle: it loads configs, creates both proxies and forwards the attach.
 * onCreate and onConfigurationChanged then forward to whichever proxies were created. A proxy that
 * is not configured or fails to load stays null, and its callbacks are skipped.
 */
package com.bh.sdk;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.view.WindowManager;

import com.bh.sdk.utils.SDKTools;

public class BHApplication extends Application{

	private static final String PROXY_NAME = "U8_APPLICATION_PROXY_NAME";
	private static final String GAME_PROXY_NAME = "GAME_APPLICATION_PROXY_NAME";
	private static final String DEFAULT_PKG_NAME = "com.platform.sdk";
	
	private IApplicationListener listener;
	private IApplicationListenerTwo listenerTwo;
	/**
	 * One LayoutParams object is created with the application, and getMywmParams returns that same
	 * instance each time, so a change made by one caller is seen by all.
	 */
	private WindowManager.LayoutParams wmParams=new WindowManager.LayoutParams();
	
	@Override
	public void onCreate() {
		super.onCreate();
		// The application is handed to UnionSDKInterface before the proxies run, so their
		// onProxyCreate can already reach it.
		UnionSDKInterface.getInstance().setApplication(this);
		if (null != listener) {
			listener.onProxyCreate();
		}
		if (null != listenerTwo) {
			listenerTwo.onProxyCreate(this);
		}
	}
	
	@Override
	public void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// Configs are loaded before either proxy is created or notified.
		UnionSDKInterface.getInstance().initAllConfigs(base);
		listener = initProxyApplication();
		listenerTwo = initProxyApplicationTwo();
		if (null != listener) {
			listener.onProxyAttachBaseContext(base);
		}
		if (null != listenerTwo) {
			listenerTwo.onProxyAttachBaseContext(base);
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (null != listener) {
			listener.onProxyConfigurationChanged(newConfig);
		}
		if (null != listenerTwo) {
			listenerTwo.onProxyConfigurationChanged(newConfig);
		}
	}
	
	private IApplicationListenerTwo initProxyApplicationTwo(){
		String proxyName = SDKTools.getMetaData(this, GAME_PROXY_NAME);
		if (null != proxyName && !SDKTools.isNullOrEmpty(proxyName)) {
			if (proxyName.startsWith(".")) {
				// A name starting with a dot is taken relative to DEFAULT_PKG_NAME, so .GameApp
				// becomes com.platform.sdk.GameApp.
				proxyName = DEFAULT_PKG_NAME + proxyName;
			}
			try {
				Class<?> clazz = Class.forName(proxyName);
				// The class needs an accessible no-argument constructor. A load or instantiation
				// failure prints a stack trace and falls through to return null.
				return (IApplicationListenerTwo) clazz.newInstance();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
		return null;		
	}
	
	private IApplicationListener initProxyApplication(){
		String proxyName = SDKTools.getMetaData(this, PROXY_NAME);
		// Same lookup and instantiation as initProxyApplicationTwo, but the name is read from
		// PROXY_NAME and the result is cast to IApplicationListener.
		if (null != proxyName && !SDKTools.isNullOrEmpty(proxyName)) {
			if (proxyName.startsWith(".")) {
				proxyName = DEFAULT_PKG_NAME + proxyName;
			}
			try {
				Class<?> clazz = Class.forName(proxyName);
				return (IApplicationListener) clazz.newInstance();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	public WindowManager.LayoutParams getMywmParams()
	{
		return wmParams;
	}
}
