/*
 * Shows a draggable floating icon through the Magnet library and logs its callbacks.
 * initHoverButton looks up the launcher drawable id by name, puts it on an ImageView, builds a
 * Magnet that sticks to the screen edge and is not flung away, and shows it. disMiss tears the
 * icon down. The class registers itself as the icon callback, so moves, clicks and destruction
 * reach its log-only handlers. getBarHeight reads the status bar height and does not depend on the
 * icon.
 */
package overlap;

import android.content.Context;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.premnirmal.Magnet.IconCallback;
import com.premnirmal.Magnet.Magnet;

import generalClass.MResource;

import java.lang.reflect.Field;

public class HoverButton  implements IconCallback
{

    /**
     * Set only by initHoverButton; if disMiss runs first, the destroy call throws and the empty
     * catch discards the exception.
     */
    private Magnet mMagnet;
    private int hoverButton;

    private void initHoverButtonID(Context context){
        hoverButton = MResource
                .getIdByName(context, "drawable", "ic_launcher");
    }

    public int getHoverButton() {
        return hoverButton;
    }

    public void initHoverButton(Context context)
    {
        // The id must be resolved before setImageResource reads it back through getHoverButton.
        initHoverButtonID(context);

        ImageView imageView = new ImageView(context);

        imageView.setImageResource(getHoverButton());
        mMagnet = new Magnet.Builder(context)
                .setIconView(imageView)
                .setIconCallback(this)
                .setShouldFlingAway(false)
                .setShouldStickToWall(true)
                .build();

        mMagnet.show();

    }

    public void disMiss(){
        try
        {
            mMagnet.destroy();
        }catch(Exception e){}

    }

    public int getBarHeight(Context context){
        Class <?> c = null;
        Object obj = null;
        Field field = null;
        // x receives the resource id found by reflection; sbar keeps 38 pixels whenever any step
        // of the lookup throws.
        int x = 0, sbar = 38;//默认为38，貌似大部分是这样的
        try {
            // Reflection on the platform's internal dimen class yields the resource id of
            // status_bar_height, which getDimensionPixelSize then turns into pixels for the
            // current display.
            c = Class.forName("com.android.internal.R$dimen");
            obj = c.newInstance();
            field = c.getField("status_bar_height");
            x = Integer.parseInt(field.get(obj).toString());
            sbar = context.getResources().getDimensionPixelSize(x);

        } catch (Exception e1) {
            e1.printStackTrace();
        }

        return sbar;
    }

    @Override
    public void onFlingAway() {
        Log.i("DEBUG_MSG", "onFlingAway");
    }

    @Override
    public void onMove(float rawX, float rawY) {
        Log.i("DEBUG_MSG", "onMove(" + rawX + "," + rawY + ")");
    }

    @Override
    public void onIconClick(View view, float rawX, float rawY) {
        Log.i("DEBUG_MSG", "onIconClick(..)");
    }

    public boolean onTouchEvent(MotionEvent event){
        Log.d("DEBUG_MSG","onTouch Event");
        return true;
    }

    @Override
    public void onIconDestroyed() {
        Log.i("DEBUG_MSG", "onIconDestroyed()");
    }
}
