package valtavia;

/**
 * Receives the result of a WeChat share: code "1" sent, "-1" WeChat not installed.
 */
public interface WechatSharePlugin {
    /**
     * msg carries the text that is reported along with the code.
     */
    void onSuccess(String code, String msg);
}
