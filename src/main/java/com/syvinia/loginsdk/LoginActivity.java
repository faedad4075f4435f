/*
 * Login host activity: onCreate binds the back, gear and close views, registers itself in the
 * GameSDK singleton as context, activity and layout owner, and adds the first screen into
 * content_frame. Later screens come through the redirect. Closing, by the button or by backing out
 * of the first screen, calls the plugin's onResult with no arguments.
 */
package com.syvinia.loginsdk;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.syvinia.loginsdk.gamone.GearFragmentGameone;
import com.syvinia.loginsdk.gamone.IndexFragmentGameone;
import com.syvinia.loginsdk.gamone.PhoneNumberFragmentGameone;
import com.syvinia.loginsdk.hundle.GearFragmentHundle;
import com.syvinia.loginsdk.hundle.IndexFragmentHundle;
import com.syvinia.loginsdk.hundle.PhoneNumberFragmentHundle;

import generalClass.GameSDK;
import generalClass.Layout;
import generalClass.MResource;
import generalClass.MgoConfig;

/**
 * Hosts the login screens of the skin MgoConfig.layoutNum names, starting with the index screen
 * (or the phone screen when started with the extra "phone"), with back, gear and close buttons.
 */
public class LoginActivity extends AppCompatActivity implements View.OnClickListener {
    public static final String EXTRA_PHONE = "phone";

    private GameSDK gameSDK = GameSDK.getInstance();
    private Layout layout = new Layout();
    private View back;
    private View gear;
    private View close;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(MResource.getIdByName(this, "layout", "loginsdk_main"));
        back = findViewById(MResource.getIdByName(this, "id", "loginsdk_back"));
        gear = findViewById(MResource.getIdByName(this, "id", "loginsdk_gear"));
        close = findViewById(MResource.getIdByName(this, "id", "loginsdk_close"));
        back.setOnClickListener(this);
        gear.setOnClickListener(this);
        close.setOnClickListener(this);

        // These must be set before any screen runs, because the redirect and the phone replies
        // take the activity and the context from GameSDK.
        gameSDK.setContext(this);
        gameSDK.setActivity(this);
        gameSDK.setLayout(layout);
        gameSDK.setRedirect(gameSDK);

        // On recreation the fragment manager restores the screens itself, and adding again would
        // stack a second copy.
        if (savedInstanceState == null) {
            boolean hundle = MgoConfig.layoutNum == 1;
            Fragment first;
            if (getIntent().getBooleanExtra(EXTRA_PHONE, false)) {
                first = hundle ? PhoneNumberFragmentHundle.newInstance() : PhoneNumberFragmentGameone.newInstance();
            } else {
                first = hundle ? IndexFragmentHundle.newInstance() : IndexFragmentGameone.newInstance();
            }
            // The first screen is added with no back stack entry, so the entry count is 0 while it
            // shows.
            getSupportFragmentManager().beginTransaction()
                    .add(MResource.getIdByName(this, "id", "content_frame"), first, first.getClass().getSimpleName())
                    .commit();
        }
    }

    public GameSDK getGameSDK() {
        return gameSDK;
    }

    public Layout getLayout() {
        return layout;
    }

    public void setBack(String visibility) {
        back.setVisibility(toVisibility(visibility));
    }

    public void setGear(String visibility) {
        gear.setVisibility(toVisibility(visibility));
    }

    public void setClose(String visibility) {
        close.setVisibility(toVisibility(visibility));
    }

    /**
     * Only the exact string visible shows a button; anything else, null included, gives INVISIBLE,
     * which keeps the button's space in the layout.
     */
    private int toVisibility(String visibility) {
        return "visible".equals(visibility) ? View.VISIBLE : View.INVISIBLE;
    }

    @Override
    public void onClick(View v) {
        if (v == back) {
            // Pops the last screen added with a back stack entry; on the first screen there is
            // none, so nothing happens.
            getSupportFragmentManager().popBackStack();
        } else if (v == gear) {
            // The gear menu follows the same skin choice as the first screen: 1 picks Hundle, any
            // other value picks Gameone.
            Fragment menu = MgoConfig.layoutNum == 1 ? GearFragmentHundle.newInstance() : GearFragmentGameone.newInstance();
            gameSDK.getRedirect().redirectToFragment(menu, MResource.getIdByName(this, "id", "content_frame"), menu.getClass().getSimpleName());
        } else if (v == close) {
            gameSDK.getIPlugin().onResult();
            finish();
        }
    }

    /** Backing out of the first screen closes the login screens, as the close button does. */
    @Override
    public void onBackPressed() {
        if (getSupportFragmentManager().getBackStackEntryCount() == 0) gameSDK.getIPlugin().onResult();
        super.onBackPressed();
    }
}
