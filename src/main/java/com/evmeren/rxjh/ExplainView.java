/*
 * The view is built when the object is constructed, and the same constructor schedules the
 * leave-splash message, so creating an ExplainView starts the countdown.
 */
package com.evmeren.rxjh;

import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;

/**
 * Wraps the "explain" layout and, after a delay, posts MSG_LEAVE_SPLASH to the main handler.
 */
public class ExplainView
{
	MainActivity mContext;		
	View mView;
	
	public ExplainView(MainActivity context)
	{
		mContext = context;
		mView = LayoutInflater.from(context).inflate(GlobalSettings.GetResID("layout", "explain"), null);
		mView.setKeepScreenOn(true);
	
		Display display = mContext.getWindowManager().getDefaultDisplay();
		int width = display.getWidth();
		int height = display.getHeight();
		// The shorter side is used so that orientation does not matter; 1280x720 gives 720, which
		// takes the delayed path.
		int screenWidth = width >= height ? height : width;
		
		if (screenWidth <= 480)
		{
			MainActivity.sHandlerMain.sendEmptyMessage(MainActivity.MSG_LEAVE_SPLASH);
		}
		else
		{
			// The sleep runs off the UI thread so the splash stays drawn; an interrupted sleep is
			// ignored and the message is still sent.
			new Thread(new Runnable() {public void run() { 
				try {
					Thread.sleep(2500);
				} catch (Exception e) {	}
				MainActivity.sHandlerMain.sendEmptyMessage(MainActivity.MSG_LEAVE_SPLASH);
			}}).start();
		}
	}
	
	protected View getView()
	{
		return mView;
	}
	
	public void destroy()
	{
		// A second call does nothing because mView is cleared here, and getView returns null
		// afterward.
		if (mView != null)
		{
			mView.destroyDrawingCache();
			mView = null;
		}
	}
}
