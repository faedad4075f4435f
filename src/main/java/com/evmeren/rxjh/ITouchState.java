/*
 * A touch state: OnEnter receives the event that enters it, and OnMouseEvent receives later
 * events.
 */
package com.evmeren.rxjh;

import android.view.MotionEvent;

public interface ITouchState
{
	public void OnEnter(MotionEvent event);
	public void OnMouseEvent(MotionEvent event);
}
