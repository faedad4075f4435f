/*
 * Exposes one shared EmulatorValidator through a lazily created holder instance, with a helper
 * that posts work to an activity's UI thread.
 */
package generalClass;

import android.app.Activity;

/**
 * Emulator Validator
 * 偵測模擬器
 */
public class EmulatorValidator {

    /**
     * inner class for singleton
     **/
    private static class Holder {
        //單例處理
        static final EmulatorValidator INSTANCE = new EmulatorValidator();
    }

    /**
     * instance
     **/
    public static EmulatorValidator getInstance() {
        // Holder is initialised on the first call, and JVM class initialisation runs once, so
        // every caller gets the same instance without explicit locking.
        return Holder.INSTANCE;
    }

    /**
     * Constructor
     **/
    private EmulatorValidator() {
    }

    private void updateUI(Activity activity, Runnable runnable) {
        // The runnable runs at once if already on the UI thread; otherwise it is queued there.
        activity.runOnUiThread(runnable);
    }

    public void checkEmulator(final Activity activity, final Runnable emulatorExit, final Runnable noEmulatorRun) {
    }


}
