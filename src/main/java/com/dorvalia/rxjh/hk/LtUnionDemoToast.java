/*
 * Shows toast messages from any thread by posting the work to a handler on the main looper. One
 * static Toast is reused for every message, so a new message replaces the text and duration of the
 * current toast instead of opening a second one. The lock on synObj is held while that shared
 * toast is created or updated.
 */
package com.dorvalia.rxjh.hk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class LtUnionDemoToast {
    /**
     * Because this handler is bound to the main looper, run() below always executes on the UI
     * thread, whichever thread calls showMessage.
     */
    private static Handler handler = new Handler(Looper.getMainLooper());
    private static Toast toast = null;
    private static Object synObj = new Object();

    public static void showMessage(final Context act, final String msg) {
        showMessage(act, msg, Toast.LENGTH_LONG);
    }

    public static void showMessage(final Context act, final String msg, final int len) {
        // Posting defers the work, so showMessage returns before the toast appears.
        handler.post(new Runnable() {
            public void run() {
                synchronized (synObj) {
                    // The shared toast keeps the application's Context, not the first caller's;
                    // later calls only change text and duration.
                    if (toast == null) {
                        toast = Toast.makeText(act.getApplicationContext(), msg, len);
                    } else {
                        toast.setText(msg);
                        toast.setDuration(len);
                    }
                    toast.show();
                }
            }
        });
    }
}
