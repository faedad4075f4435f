/*
 * Abstract user-center hooks: subclasses must implement create, destroy, show and hide, while role
 * pushing and the pause page default to no-ops and showExitPage returns true.
 */
package com.quarotec.operators;

import android.content.Context;

public abstract class IUserCenter {
    public abstract void create(Context context);

    public abstract void destroy();

    public abstract void hide();

    public void pushGameRoleInfo(GameRole role) {
    }

    public abstract void show();

    public boolean showExitPage(Context context) {
        return true;
    }

    public void showPausePage(Context context) {
    }
}
