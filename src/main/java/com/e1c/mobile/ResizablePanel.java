package com.e1c.mobile;

import android.view.View;
import android.view.ViewGroup;

/**
 * A panel of the native-driven UI whose height ViewResizeAnimation changes. A bottom-aligned panel is placed by its
 * y so that its lower edge stays where it is while it grows or shrinks.
 */
public class ResizablePanel
{
	public final View panelView;
	public final boolean bottomAligned;

	public ResizablePanel(View panelView, boolean bottomAligned)
	{
		this.panelView = panelView;
		this.bottomAligned = bottomAligned;
	}

	/** Redraws the parent, which the panel's old area belongs to, once the panel has moved. */
	public void onPositionChanged()
	{
		if (panelView.getParent() instanceof View)
			((View)panelView.getParent()).invalidate();
	}

	/**
	 * Gives the view its new size at once, so its getHeight is current before the next layout pass; a negative width
	 * is a LayoutParams constant (such as MATCH_PARENT) and leaves the laid-out width as it is.
	 */
	public static void setSize(View v, int width, int height)
	{
		ViewGroup.LayoutParams lp = v.getLayoutParams();
		lp.width = width;
		lp.height = height;
		v.setLayoutParams(lp);
		if (width >= 0)
			v.setRight(v.getLeft() + width);
		v.setBottom(v.getTop() + height);
	}
}
