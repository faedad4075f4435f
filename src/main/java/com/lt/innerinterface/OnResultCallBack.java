/*
 * Two overloads deliver a share result: either the content with its share listener, or a single
 * string.
 */
package com.lt.innerinterface;

import com.lt.bean.ShareContent;
import com.lt.outinterface.ShareListener;

/**
 * 母包分享的结果回调：分享池任务内容，以及下载后的图片本地路径
 */
public interface OnResultCallBack {
	void onResultCallBack(ShareContent content, ShareListener shareListener);

	void onResultCallBack(String content);
}
