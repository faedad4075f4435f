package valtavia;

/**
 * Receiver of a WeChat share; the WeChat channel does not report a result yet.
 */
public interface WechatSharePlugin {
}
