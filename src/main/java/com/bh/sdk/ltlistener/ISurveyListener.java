package com.bh.sdk.ltlistener;

/**
 * Callback for LTUnionSDKIsSurvey: code 100 means a survey exists.
 */
public interface ISurveyListener {

	/**
	 * 调查问卷回调
	 */
	void oncomplete(int code, String message);

}
