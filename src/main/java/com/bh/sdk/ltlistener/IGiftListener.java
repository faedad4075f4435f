package com.bh.sdk.ltlistener;

/**
 * 礼包状态监听（渠道扩展实现回调；默认扩展不回调）
 */
public interface IGiftListener {
}
