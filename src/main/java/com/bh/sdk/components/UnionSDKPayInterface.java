/*
 * Holds the pay component that ComponentFactory builds and forwards payment requests to it.
 */
package com.bh.sdk.components;

import com.bh.sdk.ComponentFactory;
import com.bh.sdk.IPay;
import com.bh.sdk.LTProduct;
import com.bh.sdk.UnionSDKInterface;

/**
 * 联盟SDK与渠道支付组件的交互接口
 */
public class UnionSDKPayInterface {

	private IPay payComponent;
	private static UnionSDKPayInterface instance;

	private UnionSDKPayInterface() {
	}

	public static UnionSDKPayInterface getInstance() {
		if (null == instance) {
			instance = new UnionSDKPayInterface();
		}
		return instance;
	}

	public void init() {
		// Needs ComponentFactory.initAll and the UnionSDKInterface context first; the cast expects
		// the configured class to implement IPay.
		payComponent = (IPay) ComponentFactory.getInstance().initComponent(UnionSDKInterface.TYPE_PAY);
	}

	/**
	 * 发起渠道支付
	 */
	public void UnionSDKPay(LTProduct product) {
		// With no component, the request is dropped without any callback.
		if (payComponent == null) {
			return;
		}
		payComponent.pay(product);
	}
}
