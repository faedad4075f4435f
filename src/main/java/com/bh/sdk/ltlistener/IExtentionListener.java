package com.bh.sdk.ltlistener;

/**
 * Completion callback for LTUnionMoreExtention, carrying a result code, message and action.
 */
public interface IExtentionListener {
	
	/**
	 * 
	 * @param code
	 * @param Msg
	 * @param action
	 */
	void oncomplete(int code, String Msg, String action);

}
