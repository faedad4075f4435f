/*
 * A channel payment component starts payment for one product per call.
 */
package com.bh.sdk;

/**
 * 渠道支付组件
 */
public interface IPay {
	void pay(LTProduct product);
}
