/*
 * Builds the announcement screen view for MainActivity and posts the main handler's
 * MSG_LEAVE_SPLASH message. The message goes at once on displays whose shorter side is at most 480
 * pixels, and after a 2.5 second background delay otherwise. getView hands out the kept-awake
 * view, and destroy drops its drawing cache and clears the reference, so getView returns null
 * afterwards.
 */
package com.evmeren.rxjh;

import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;

public class AnnouncementView {
    MainActivity mContext;
    View mView;

    public AnnouncementView(MainActivity context) {
        this.mContext = context;
        this.mView = LayoutInflater.from(this.mContext).inflate(GlobalSettings.GetResID("layout", "announcement"), null);
        this.mView.setKeepScreenOn(true);
        Display display = this.mContext.getWindowManager().getDefaultDisplay();
        int width = display.getWidth();
        int height = display.getHeight();
        // The shorter side is used, so the size test gives the same answer in either orientation;
        // for example, 800x480 and 480x800 both test 480.
        if (width < height)
            height = width;
        // Small screens post MSG_LEAVE_SPLASH at once; larger ones post it after a 2.5 second
        // delay on a background thread.
        if (height <= 480)
            MainActivity.sHandlerMain.sendEmptyMessage(MainActivity.MSG_LEAVE_SPLASH);
        else
            new Thread(new Runnable() {
                public void run() {
                    try {
                        // An interrupted sleep is ignored, and the message is still sent.
                        Thread.sleep(2500L);
                    } catch (Exception e) {
                    }
                    MainActivity.sHandlerMain.sendEmptyMessage(MainActivity.MSG_LEAVE_SPLASH);
                }
            }).start();
    }

    protected View getView() {
        return this.mView;
    }

    public void destroy() {
        if (mView != null) {
            mView.destroyDrawingCache();
            mView = null;
        }
    }
}
