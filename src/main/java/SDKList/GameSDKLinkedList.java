package SDKList;

import android.widget.Button;

/**
 * A button the login screens registered with GameSDK, found again by its view id.
 */
public class GameSDKLinkedList {
    private Button button;

    public void setButton(Button button) {
        this.button = button;
    }

    public Button getButton() {
        return this.button;
    }

    /**
     * Throws NullPointerException when no button has been set.
     */
    public int getButtonId() {
        return this.button.getId();
    }
}
