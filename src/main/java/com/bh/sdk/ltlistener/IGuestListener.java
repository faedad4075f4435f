package com.bh.sdk.ltlistener;

/**
 * 游客账号监听（渠道扩展实现回调；默认扩展不回调）
 */
public interface IGuestListener {
}
