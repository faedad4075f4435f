/*
 * Receives the outcome of each union SDK step: initialisation, login with the user entity,
 * payment, logout and exit, each as a code plus message.
 */
package com.bh.sdk;

/**
 * 联盟SDK回调：初始化1/2，登录4/5/6，登出9/10，支付11/12/13，退出14/15
 */
public interface UnionSDKListener {
	void LTUnionSDKInitCallBack(int code, String msg);

	void LTUnionSDKLoginCallBack(int code, String msg, LTEntity entity);

	void LTUnionSDKPayCallBack(int code, String msg);

	void LTUnionSDKLogoutCallBack(int code, String msg);

	void LTUnionSDKExitgameCallBack(int code, String msg);
}
