package valtavia;

/**
 * Receives the result of a Line share: code "1" opened, "-1" Line not installed.
 */
public interface LineSharePlugin {
    /**
     * msg comes with the code; the tests see "share success" with "1".
     */
    void onSuccess(String code, String msg);
}
