/*
 * Stand-in for the Magnet floating-icon library (not served by any registry): shows the icon view
 * over the activity's content, reports clicks, and removes it again. No dragging or flinging.
 */
package com.premnirmal.Magnet;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class Magnet {
    private Context context;
    private View iconView;
    private IconCallback iconCallback;
    private boolean shouldFlingAway;
    private boolean shouldStickToWall;

    public void show() {
        iconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (iconCallback != null) iconCallback.onIconClick(v, v.getX(), v.getY());
            }
        });
        ((Activity) context).addContentView(iconView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void destroy() {
        ((ViewGroup) iconView.getParent()).removeView(iconView);
        if (iconCallback != null) iconCallback.onIconDestroyed();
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
