/*
 * Shows a full-screen landscape splash layout and finishes itself when its handler receives
 * MSG_RETURN_MAINVIEW. On displays whose shorter side is at most 480 pixels, onCreate posts that
 * message and returns before setting any content, so the activity closes as soon as the message is
 * handled. sHandler is a public static field that holds the activity only through a weak
 * reference.
 */
package com.evmeren.rxjh;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.VideoView;

import java.lang.ref.WeakReference;

public class DummyActivity extends Activity {
    public static final int MSG_RETURN_MAINVIEW = 16515072;
    public static Handler sHandler;
    VideoView mVideoView;
    View mView;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The handler is created before the size check, so the message posted below has a target.
        sHandler = new DummyHandler(this);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        this.mView = LayoutInflater.from(this).inflate(GlobalSettings.GetResID("layout", "splash"), null);
        this.mView.setKeepScreenOn(true);
        Display display = getWindowManager().getDefaultDisplay();
        int width = display.getWidth();
        int height = display.getHeight();
        // The shorter side is used, so either orientation gives the same result; for example,
        // 854x480 tests 480.
        if (width < height)
            height = width;
        if (height <= 480) {
            sHandler.sendEmptyMessage(MSG_RETURN_MAINVIEW);
            return;
        }
        this.mVideoView = null;
        setContentView(this.mView);
    }

    /**
     * Stops any video, releases drawing caches, clears both references and calls finish; it
     * launches no activity itself.
     */
    protected void startMainActivity() {
        if (this.mVideoView != null) {
            this.mVideoView.stopPlayback();
            this.mVideoView.destroyDrawingCache();
            this.mVideoView = null;
        }
        if (this.mView != null) {
            this.mView.destroyDrawingCache();
            this.mView = null;
        }
        finish();
    }

    static class DummyHandler extends Handler {
        private WeakReference<DummyActivity> m_wref;

        public DummyHandler(DummyActivity activity) {
            this.m_wref = new WeakReference<DummyActivity>(activity);
        }

        public void handleMessage(Message message) {
            // Messages that arrive after the activity has been collected are dropped.
            DummyActivity activity = this.m_wref.get();
            if (activity == null)
                return;
            // Only MSG_RETURN_MAINVIEW falls out of the switch to reach startMainActivity; every
            // other code returns.
            switch (message.what) {
                default:
                    return;
                case DummyActivity.MSG_RETURN_MAINVIEW:
            }
            activity.startMainActivity();
        }
    }
}
