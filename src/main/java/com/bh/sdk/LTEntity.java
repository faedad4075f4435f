/*
 * Plain holder for the signed-in user's uid, token, channel id, game id and extension text; each
 * field stays null until set.
 */
package com.bh.sdk;

/**
 * 登录认证后的用户信息
 */
public class LTEntity {

	private String uid;
	private String token;
	private String channelid;
	private String gameid;
	/**
	 * ext has a setter but no getter in this class, so it cannot be read back through it.
	 */
	private String ext;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getChannelid() {
		return channelid;
	}

	public void setChannelid(String channelid) {
		this.channelid = channelid;
	}

	public String getGameid() {
		return gameid;
	}

	public void setGameid(String gameid) {
		this.gameid = gameid;
	}

	public void setExt(String ext) {
		this.ext = ext;
	}

}
