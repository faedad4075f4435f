package com.bh.sdk.ltlistener;

/**
 * 账号绑定状态监听（渠道扩展实现回调；默认扩展不回调）
 */
public interface IBindListener {
}
