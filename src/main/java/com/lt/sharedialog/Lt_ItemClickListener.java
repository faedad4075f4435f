/*
 * Single-method callback that runs when a channel button in the share dialog is tapped.
 */
package com.lt.sharedialog;

/**
 * 分享对话框中渠道按钮的点击监听
 */
public interface Lt_ItemClickListener {
	void onclick();
}
