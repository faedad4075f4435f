/*
 * Watches the external image table through a ContentObserver and, on each change, reads the path
 * of the newest image; a path containing screenshot in any letter case goes to the listener.
 * startListen registers the observer, stopListen unregisters it and drops the listener, and
 * lastPath keeps one image from being reported twice.
 */
package com.lt.shot;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

/**
 * 监听系统截屏：观察媒体库新增的图片，路径中含有screenshot时回调
 */
public class LtsSystemShotScreenListener {

	public interface OnScreenShotListener {
		void onShot(String imagePath);
	}

	private Context context;
	private OnScreenShotListener listener;
	private ContentObserver observer;
	private String lastPath;

	private LtsSystemShotScreenListener(Context context) {
		this.context = context;
	}

	public static LtsSystemShotScreenListener newInstance(Context context) {
		return new LtsSystemShotScreenListener(context);
	}

	public void startListen(OnScreenShotListener listener) {
		this.listener = listener;
		// The main-looper handler makes onChange, the query and onShot all run on the main thread.
		observer = new ContentObserver(new Handler(Looper.getMainLooper())) {
			@Override
			public void onChange(boolean selfChange) {
				handleMediaChange();
			}
		};
		context.getContentResolver().registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, observer);
	}

	public void stopListen() {
		if (observer != null) {
			context.getContentResolver().unregisterContentObserver(observer);
			observer = null;
		}
		listener = null;
	}

	private void handleMediaChange() {
		// Sorting by date added, newest first, means only the latest row is checked. Example:
		// .../Pictures/Screenshots/Screenshot_1.png lowercases to text that contains screenshot,
		// so it is reported.
		Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null,
				MediaStore.Images.Media.DATE_ADDED + " desc");
		if (cursor == null) {
			return;
		}
		try {
			if (cursor.moveToFirst()) {
				String path = cursor.getString(0);
				// lastPath blocks repeated notifications for the same row; the listener check
				// skips changes that arrive after stopListen.
				if (path != null && path.toLowerCase().contains("screenshot") && !path.equals(lastPath) && listener != null) {
					lastPath = path;
					listener.onShot(path);
				}
			}
		} finally {
			cursor.close();
		}
	}
}
