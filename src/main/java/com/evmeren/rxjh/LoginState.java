/*
 * Holds one of three login modes in mState, starting at NEW_LOGIN.
 */
package com.evmeren.rxjh;

class LoginState
{
	public final static int NEW_LOGIN = 0;
	public final static int LAST_LOGIN = 1;
	public final static int WX_REFRESH = 2;
	public int mState = NEW_LOGIN;
}
