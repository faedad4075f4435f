/*
 * Screenshot callback: complete carries a code and a path, fail carries a code and a message.
 */
package com.lt.outinterface;

/**
 * 截屏结果监听：complete 返回截图的本地路径
 */
public interface ShotListener {
	void complete(int code, String imgPath);

	void fail(int code, String msg);
}
