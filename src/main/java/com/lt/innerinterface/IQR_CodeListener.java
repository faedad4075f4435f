/*
 * Callback that receives the local path of a composed QR code image and a type value.
 */
package com.lt.innerinterface;

/**
 * 合成二维码图片的回调：imgPath为合成后图片的本地路径
 */
public interface IQR_CodeListener {
	void onQR_CodeResultCallBack(String imgPath, int type);
}
