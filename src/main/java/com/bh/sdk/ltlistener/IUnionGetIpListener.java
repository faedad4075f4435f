package com.bh.sdk.ltlistener;

/**
 * Carries the same fields as GetIPUtil.IGetIpListener, but that utility uses its nested interface,
 * not this one.
 */
public interface IUnionGetIpListener {

	/**
	 * @param code
	 * @param ip
	 * @param location
	 * @param msg success/fail
	 */
	public void oncomplete(int code, String ip, String location, String msg);
}
