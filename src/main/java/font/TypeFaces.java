/*
 * Caches Typeface objects per asset path for the whole process, so repeated lookups of one path
 * return the same instance instead of reading the asset again.
 */
package font;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;

import java.util.Hashtable;

public class TypeFaces {
    private static final Hashtable<String, Typeface> cache = new Hashtable<>();

    public static Typeface getTypeFace(Context c, String assetPath) {
        // Locking the shared table makes check-then-load one step, so concurrent callers load a
        // path once. Failures are not cached: null is returned and the next call tries again.
        synchronized (cache) {
            if (!cache.containsKey(assetPath)) {
                try {
                    Typeface t = Typeface.createFromAsset(c.getAssets(), assetPath);
                    cache.put(assetPath, t);
                } catch (Exception e) {
                    Log.e("DEBUG_MSG", "Typeface not loaded.");
                    return null;
                }
            }
            return cache.get(assetPath);
        }
    }
}
