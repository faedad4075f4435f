package com.evmeren.rxjh;

/**
 * Holds the listener that gestures on a view of the given size are reported to.
 */
public class TouchDetector
{
	private ITouchListener mListener;
	private int mWidth;
	private int mHeight;

	/**
	 * The size is stored as given; width and height are not checked.
	 */
	public TouchDetector(ITouchListener listener, int width, int height)
	{
		mListener = listener;
		mWidth = width;
		mHeight = height;
	}
}
