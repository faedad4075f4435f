/*
 * Callbacks for pointer down, up and move, and for two-finger scale and rotate.
 */
package com.evmeren.rxjh;

public interface ITouchListener
{
	public void OnMouseDown(int x, int y);
	public void OnMouseUp(int x, int y);
	public void OnMouseMove(int x1, int y1, int x2, int y2);
	public void OnMouseScaleRotate(float scale, float rotate);
}
