/*
 * Animates the height of a ResizablePanel's panelView and keeps its layout width. At interpolated
 * time f the height is toSize + f * (fromSize - toSize), so it equals toSize at the start and
 * fromSize at the end. For a bottomAligned owner each step also moves the view's Y from baseY and
 * calls onPositionChanged.
 */
package com.e1c.mobile;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public final class ViewResizeAnimation extends Animation
{
	public final int mode;
	public final ResizablePanel owner;
	public final int fromSize;
	public final int toSize;
	public final float baseY;

	public ViewResizeAnimation(ResizablePanel owner, int fromSize, int toSize, float baseY, int mode)
	{
		this.mode = mode;
		this.owner = owner;
		this.fromSize = fromSize;
		this.toSize = toSize;
		this.baseY = baseY;
	}

	@Override
	public final void applyTransformation(float f, Transformation t)
	{
		switch (mode) {
		case 0:
		{
			int size = fromSize;
			int targetSize = toSize;
			ResizablePanel owner = this.owner;
			View view = owner.panelView;
			// For fromSize 300, toSize 100 and f 0.5 the height is 100 + 100 = 200; the int cast
			// truncates the fraction.
			ResizablePanel.setSize(view, view.getLayoutParams().width, (int)(f * (size - targetSize)) + targetSize);
			if (owner.bottomAligned) {
			  // Mode 0 raises the view by its height above toSize, keeping y + getHeight() at
			  // baseY + toSize; other modes keep it at baseY.
			  float shift = view.getHeight() - targetSize;
			  view.setY(baseY - shift);
			  owner.onPositionChanged();
		  }
		}
		break;
		default:
		{
			int size = fromSize;
			int targetSize = toSize;
			ResizablePanel owner = this.owner;
			View view = owner.panelView;
			ResizablePanel.setSize(view, view.getLayoutParams().width, targetSize + (int)(f * (size - targetSize)));
			if (owner.bottomAligned) {
			  float shift = view.getHeight();
			  view.setY(baseY - shift);
			  owner.onPositionChanged();
			}
		}
		break;
		}
	}
}
