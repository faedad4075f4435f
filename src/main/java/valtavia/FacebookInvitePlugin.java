package valtavia;

import com.facebook.FacebookException;
import com.facebook.share.widget.AppInviteDialog;

/**
 * Receives the result of a Facebook invite.
 */
public interface FacebookInvitePlugin {
    /**
     * Called with the invite dialog's result when the invite completes.
     */
    void onSuccess(AppInviteDialog.Result result);

    void onCancel();

    void onError(FacebookException error);
}
