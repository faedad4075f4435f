/*
 * Loads one typeface from the app's assets at fontPath and applies it to every TextView in the
 * given list; an empty list still triggers the load.
 */
package font;

import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.util.Log;
import android.widget.TextView;

import java.util.LinkedList;

public class CustomFont {

    private String fontPath = "fonts/DFT_R8.TTC";

    public void setTextViewCustomFont(LinkedList<TextView> textViewList, AssetManager assetManager) {
        // This first load only logs a failure, and the load below is not guarded, so a missing or
        // unreadable asset then throws to the caller.
        try {
            Typeface.createFromAsset(assetManager, fontPath);
        } catch (Exception e) {
            Log.e("DEBUG_MSG", "Could not get typeface '" + fontPath + "' because " + e.getMessage());
        }

        Typeface tp = Typeface.createFromAsset(assetManager, fontPath); // font in assets

        for (int i = 0; i < textViewList.size(); i++) {
            TextView txt = textViewList.get(i);
            txt.setTypeface(tp);
        }
    }
}
