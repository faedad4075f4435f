/*
 * Lazily created singleton that keeps the activity from init and passes it, together with the
 * info, listener and flag, to the FbShareFunction singleton.
 */
package com.lt.share;

import android.app.Activity;

import com.lt.innerinterface.ShareInfo;
import com.lt.outinterface.ShareListener;
import com.lt.sharechannel.FbShareFunction;

/**
 * Facebook分享渠道的入口，把分享交给FbShareFunction
 */
public class FbSharer {
	private static FbSharer instance;
	private Activity activity;

	private FbSharer() {
	}

	public static FbSharer getInstance() {
		if (instance == null) {
			instance = new FbSharer();
		}
		return instance;
	}

	/**
	 * Must run before share, because share hands on the activity stored here.
	 */
	public void init(Activity activity) {
		this.activity = activity;
		FbShareFunction.getInstance().init(activity);
	}

	public void share(ShareInfo info, ShareListener listener, boolean isQQcall) {
		FbShareFunction.getInstance().share(activity, info, listener, isQQcall);
	}
}
