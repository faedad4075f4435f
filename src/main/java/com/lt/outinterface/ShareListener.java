/*
 * Share outcome callback with one method for each ending, each passing a code and a message.
 */
package com.lt.outinterface;

/**
 * 分享结果监听：成功 0，失败 -1，取消 -2
 */
public interface ShareListener {
	void complete(int errorCode, String msg);

	void fail(int errorCode, String msg);

	void cancle(int errorCode, String msg);
}
