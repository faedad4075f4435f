/*
 * Three no-argument callbacks an implementer receives: success, failure and closed.
 */
package callBack;

public interface PhoneSmsCallBack {
    void onSuccess();
    void onFailure();
    void onClosed();
}
