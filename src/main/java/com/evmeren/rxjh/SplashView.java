package com.evmeren.rxjh;

import android.media.MediaPlayer;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.VideoView;

/**
 * Shows the splash layout and always ends by sending MSG_LEAVE_SPLASH to MainActivity. It sends at
 * once when there is no video view or the screen is small, otherwise after 2.5 s or on a video
 * error.
 */
public class SplashView {

	MainActivity mContext;
	VideoView mVideoView;
	View mView;
	
	public SplashView(MainActivity activity)
	{
		mContext = activity;
		LayoutInflater layoutInflater = LayoutInflater.from(mContext);
		mView = layoutInflater.inflate(GlobalSettings.GetResID("layout", "splash"), null);
		mView.setKeepScreenOn(true);
		mVideoView = (VideoView) mView.findViewById(GlobalSettings.GetResID("id", "videoView"));
		if(mVideoView == null)	//no video view, leave splash view at once
		{
			MainActivity.sHandlerMain.sendEmptyMessage(MainActivity.MSG_LEAVE_SPLASH);
		}
		else
		{
			Display display = mContext.getWindowManager().getDefaultDisplay(); 
			int width = display.getWidth(); 
			int height = display.getHeight(); 
			// The short edge is compared so that the test is the same in portrait and landscape.
			int shortEdge = width<height?width:height;
			if(shortEdge <= 480)	//small screen, leave splash view at once
			{
				MainActivity.sHandlerMain.sendEmptyMessage(MainActivity.MSG_LEAVE_SPLASH);
			}
			else
			{
				mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() 
				{
					@Override
					public boolean onError(MediaPlayer mp, int what, int extra) 
					{
						Log.i(GameView.TAG, "SplashView video player error. what=" + what);
						mVideoView.stopPlayback();
						MainActivity.sHandlerMain.sendEmptyMessage(MainActivity.MSG_LEAVE_SPLASH);
						// Returning true marks the error as handled, so the default error dialog
						// is not shown. The 2.5 s timer may still send a second MSG_LEAVE_SPLASH later.
						return true;
					}
				});

				
				Log.i(GameView.TAG, "after 2500ms,leave splash view.");
				//close view after 2.5s
				Thread t = new Thread(new Runnable() 
				{
					@Override
					public void run() 
					{
						try 
						{
							Thread.sleep(2500);
						}catch(Exception err){}
						MainActivity.sHandlerMain.sendEmptyMessage(MainActivity.MSG_LEAVE_SPLASH);
					}	
				});
				t.start();			
			}
		}
	}
	
	protected View getView() 
	{
		return mView;
	}
	
	/**
	 * Once this runs, getView() returns null.
	 */
	public void destroy()
    {
		if(mVideoView != null)
		{
			mVideoView.stopPlayback();
			mVideoView.destroyDrawingCache();
			mVideoView = null;
		}
		if(mView != null)
		{
			mView.destroyDrawingCache();
			mView = null;			
		}
    }
}
