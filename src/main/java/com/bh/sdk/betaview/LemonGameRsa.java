/*
 * Returns the password encrypted by a new rsa instance whose key is set up on every call.
 */
package com.bh.sdk.betaview;

import icf.rsa;

/**
 * 密码RSA加密（公钥加密后Base64），使用 icf.rsa
 */
public class LemonGameRsa {

	public static String rsaEncrypt(String password) {
		rsa r = new rsa();
		r.initKey();
		return r.encrypt(password);
	}
}
