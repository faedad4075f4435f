/*
 * Stand-in for the Magnet floating-icon library (not served by any registry): shows the icon view
 * in its own window over the app, lets it be dragged (onMove) and tapped (onIconClick), sticks it
 * to the nearer side wall when let go, flings it away (onFlingAway) when dropped at the bottom of
 * the screen if asked to, and removes it again (onIconDestroyed). Only the members the project calls.
 */
package com.premnirmal.Magnet;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;

public class Magnet implements View.OnTouchListener {
    private Context context;
    private View iconView;
    private IconCallback iconCallback;
    private boolean shouldFlingAway;
    private boolean shouldStickToWall;
    private WindowManager windowManager;
    private WindowManager.LayoutParams params;
    private float downX, downY;
    private int startX, startY;
    private boolean moved;

    public void show() {
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                context instanceof Activity ? WindowManager.LayoutParams.TYPE_APPLICATION
                        : WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP | Gravity.LEFT;
        iconView.setOnTouchListener(this);
        windowManager.addView(iconView, params);
    }

    public void destroy() {
        windowManager.removeView(iconView);
        if (iconCallback != null) iconCallback.onIconDestroyed();
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                downY = event.getRawY();
                startX = params.x;
                startY = params.y;
                moved = false;
                break;
            case MotionEvent.ACTION_MOVE:
                int slop = ViewConfiguration.get(context).getScaledTouchSlop();
                moved |= Math.abs(event.getRawX() - downX) > slop || Math.abs(event.getRawY() - downY) > slop;
                if (moved) {
                    params.x = startX + (int) (event.getRawX() - downX);
                    params.y = startY + (int) (event.getRawY() - downY);
                    windowManager.updateViewLayout(iconView, params);
                    if (iconCallback != null) iconCallback.onMove(event.getRawX(), event.getRawY());
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!moved) {
                    if (iconCallback != null) iconCallback.onIconClick(view, event.getRawX(), event.getRawY());
                    break;
                }
                int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
                int screenHeight = context.getResources().getDisplayMetrics().heightPixels;
                if (shouldFlingAway && event.getRawY() > screenHeight * 9 / 10) {
                    if (iconCallback != null) iconCallback.onFlingAway();
                    destroy();
                    break;
                }
                if (shouldStickToWall) {
                    params.x = params.x + view.getWidth() / 2 < screenWidth / 2 ? 0 : screenWidth - view.getWidth();
                    windowManager.updateViewLayout(iconView, params);
                }
                break;
        }
        return true;
    }

    public static class Builder {
        private final Magnet magnet = new Magnet();

        public Builder(Context context) {
            magnet.context = context;
        }

        public Builder setIconView(View iconView) {
            magnet.iconView = iconView;
            return this;
        }

        public Builder setIconCallback(IconCallback callback) {
            magnet.iconCallback = callback;
            return this;
        }

        public Builder setShouldFlingAway(boolean shouldFlingAway) {
            magnet.shouldFlingAway = shouldFlingAway;
            return this;
        }

        public Builder setShouldStickToWall(boolean shouldStickToWall) {
            magnet.shouldStickToWall = shouldStickToWall;
            return this;
        }

        public Magnet build() {
            return magnet;
        }
    }
}
