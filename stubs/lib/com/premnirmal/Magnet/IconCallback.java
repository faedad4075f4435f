/*
 * Stand-in for the callback interface of the Magnet floating-icon library (not served by any
 * registry): only the members the project calls.
 */
package com.premnirmal.Magnet;

import android.view.View;

public interface IconCallback {
    void onFlingAway();

    void onMove(float rawX, float rawY);

    void onIconClick(View icon, float iconXPose, float iconYPose);

    void onIconDestroyed();
}
