/*
 * Request outcome callback: onSuccess gets the result object, onFilure gets the exception.
 */
package com.tools.libproject.network;

/**
 * 网络请求结果回调
 */
public interface ICallback {
	void onSuccess(Object result);

	void onFilure(Exception e);
}
