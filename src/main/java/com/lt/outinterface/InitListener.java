/*
 * Reports the share SDK setup as complete or fail, each with a type and a message.
 */
package com.lt.outinterface;

/**
 * 分享SDK初始化结果监听
 */
public interface InitListener {
	void complete(int type, String msg);

	void fail(int type, String msg);
}
