/*
 * Holder of one share dialog entry: the text and icon resource ids and the click listener, all set
 * in the constructor and exposed only through getters.
 */
package com.lt.sharedialog;

/**
 * 分享对话框中的一个渠道：文字资源id、图标资源id、点击监听
 */
public class Lt_itemNode {
	private int textId;
	private int imageId;
	private Lt_ItemClickListener listener;

	public Lt_itemNode(int textId, int imageId, Lt_ItemClickListener listener) {
		this.textId = textId;
		this.imageId = imageId;
		this.listener = listener;
	}

	public int getTextId() {
		return textId;
	}

	public int getImageId() {
		return imageId;
	}

	public Lt_ItemClickListener getListener() {
		return listener;
	}
}
