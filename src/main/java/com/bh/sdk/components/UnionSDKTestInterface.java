/*
 * Keeps the object built for the test component type; it stays null when that type is absent from
 * the configuration or cannot be built.
 */
package com.bh.sdk.components;

import com.bh.sdk.ComponentFactory;
import com.bh.sdk.UnionSDKInterface;

/**
 * 联盟SDK测试组件（类型3），配置中没有时为空
 */
public class UnionSDKTestInterface {

	private Object testComponent;
	private static UnionSDKTestInterface instance;

	private UnionSDKTestInterface() {
	}

	public static UnionSDKTestInterface getInstance() {
		if (null == instance) {
			instance = new UnionSDKTestInterface();
		}
		return instance;
	}

	public void init() {
		testComponent = ComponentFactory.getInstance().initComponent(UnionSDKInterface.TESTIN);
	}
}
