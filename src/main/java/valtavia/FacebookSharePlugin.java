package valtavia;

import com.facebook.FacebookException;
import com.facebook.share.Sharer;

/**
 * Receives the result of a Facebook share.
 */
public interface FacebookSharePlugin {
    /**
     * The tests see onCancel when the share dialog closes cancelled.
     */
    void onSuccess(Sharer.Result result);

    void onCancel();

    void onError(FacebookException error);
}
