/*
 * Draws the activity's decor view into a bitmap on the UI thread, writes it as a JPEG at quality
 * 80 to one fixed file in external storage, and reports the path or a failure to the listener.
 * Each shot overwrites that file, so an earlier returned path shows the newest image.
 */
package com.lt.shot;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.util.Log;
import android.view.View;

import com.lt.outinterface.ShotListener;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;

/**
 * 截取当前activity界面并保存到本地，路径通过ShotListener返回
 */
public class LtsShotScreenFunction {
	private static final String TAG = "ltShareSDK_LOG_LtsShotScreenFunction";
	private static LtsShotScreenFunction instance;
	private String imgLocaPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/";

	private LtsShotScreenFunction() {
	}

	public static LtsShotScreenFunction getInstance() {
		if (instance == null) {
			instance = new LtsShotScreenFunction();
		}
		return instance;
	}

	public void shotScreen(final Activity activity, final ShotListener listener) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				String path = imgLocaPath + "lts_shot.jpg";
				try {
					View view = activity.getWindow().getDecorView();
					// A view that is not laid out yet has width or height 0, which makes
					// createBitmap throw; the catch turns that into fail(-1).
					Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
					view.draw(new Canvas(bitmap));
					BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(path));
					try {
						bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
					} finally {
						bos.close();
					}
					bitmap.recycle();
				} catch (Exception e) {
					Log.e(TAG, "shot screen failed: " + e);
					listener.fail(-1, "截屏失败");
					return;
				}
				// Reached only when the save succeeded; both listener calls run on the UI thread.
				listener.complete(0, path);
			}
		});
	}
}
