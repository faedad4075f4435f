/*
 * Root frame layout that logs layout and size changes and calls the owning activity after each
 * layout pass.
 */
package com.evmeren.rxjh;

import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;

public class MainLayout extends FrameLayout
{
	private MainActivity mContext = null;
	
	public MainLayout(Context context)
	{
		super(context);
		
		// The context must be a MainActivity; any other context throws ClassCastException here.
		mContext = (MainActivity)context;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom)
	{
		super.onLayout(changed, left, top, right, bottom);
		
		Log.i(GameView.TAG, "OnLayout: l=" + left + ", t=" + top + ", r=" + right + ", b=" + bottom);
		// This is called after super.onLayout, so the children already have their new bounds when
		// the activity is notified.
		mContext.onLayoutChanged();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);
		
		Log.i(GameView.TAG, "OnSizeChanged: w=" + w + ", h=" + h + ", oldw=" + oldw + ", oldh=" + oldh);
	}
}
