package org.cocos2dx.lib;

import android.app.Activity;

/**
 * Stand-in for the Java helper of the Cocos2d-x engine, which is not served by any registry. It
 * keeps the activity that init is given, as the listener, and passes the engine's edit-box requests to it, as the
 * engine's helper does; nothing else of the helper is used by the game.
 */
public class Cocos2dxHelper {
    private static Cocos2dxHelperListener sListener;

    public interface Cocos2dxHelperListener {
        void showDialog(String title, String message);

        void showEditTextDialog(String title, String content, int inputMode, int inputFlag, int returnType, int maxLength);

        void closeEditTextDialog();

        void runOnGLThread(Runnable runnable);
    }

    /**
     * The activity must implement Cocos2dxHelperListener.
     */
    public static void init(Activity activity) {
        // The engine's init also prepares assets and paths; here only the listener.
        sListener = (Cocos2dxHelperListener) activity;
    }

    /** Called by the engine when a text field gets the focus. */
    public static void showEditTextDialog(String title, String content, int inputMode, int inputFlag, int returnType, int maxLength) {
        sListener.showEditTextDialog(title, content, inputMode, inputFlag, returnType, maxLength);
    }

    /** Called by the engine when the text field loses the focus. */
    public static void closeEditTextDialog() {
        sListener.closeEditTextDialog();
    }
}
