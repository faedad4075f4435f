package com.evmeren.rxjh;

import android.view.View;
import android.view.inputmethod.BaseInputConnection;

public class MInputConnection extends BaseInputConnection
{	
	private GameView mView;
	
	/**
	 * The target must be a GameView or the cast throws ClassCastException.
	 */
	public MInputConnection(View target, Boolean fullEditor)
	{
		super(target, fullEditor);
		mView = (GameView)target;
	}

	@Override
	public boolean commitText(CharSequence cs, int newCursorPosition)
	{
		String str = cs.toString();
		// Works in code points so that surrogate pairs such as emoji arrive as one character each.
		int codePointCount = str.codePointCount(0, str.length());

		for(int i = 0;i < codePointCount; ++i)
		{
			int uchar = str.codePointAt(str.offsetByCodePoints(0, i));
			
			// Each code point is forwarded one at a time as an ACTION_CHAR input event.
			mView.OnInputEvent(GameView.InputEvent.ACTION_CHAR, 0, uchar);
		}
		
		return true;
    }
}
