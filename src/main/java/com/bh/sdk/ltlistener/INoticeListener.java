/*
 * Callback contract for the scrolling notice, reporting a code and a message.
 */
package com.bh.sdk.ltlistener;

public interface INoticeListener {
	
	/**
	 * 跑马灯公告回调
	 */
	void oncomplete(int code, String message);

}
