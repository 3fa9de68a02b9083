package com.miviren.app.common;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import java.util.Hashtable;

/**
 * Places children left to right and wraps to a new row once the next child would pass the
 * available width. Positions are worked out in onMeasure and applied in onLayout.
 */
public class AutoNextLineLinearLayout extends LinearLayout {

	public AutoNextLineLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Keyed by child View. It is filled in onMeasure and read in onLayout.
	 */
	Hashtable childBounds = new Hashtable();
	private static class ChildBounds {
		int top, left, bottom, right;
	}

	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(0,0);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int cc = getChildCount();
		for (int i = 0; i < cc; i++) {
			final View c = getChildAt(i);
			ChildBounds cb = (ChildBounds)childBounds.get(c);
			if (cb != null) {
				c.layout(cb.left, cb.top, cb.right, cb.bottom);
			} else {
				// A child with no recorded bounds is only logged and is not positioned.
				Log.i("MyLayout", "error");
			}
		}
	}

	int currentLeft, currentRight;
	int rowTop;
	int totalHeight;

	// 当前行中前count个子View的宽度之和（每个间隔30）加上左内边距
	public int measureLeft(int count, int i) {
		if (count > 0) {
			View child = getChildAt(i - 1);
			return measureLeft(count - 1, i - 1) + child.getMeasuredWidth() + 30;
		} else {
			return getPaddingLeft();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		int MAX_WIDTH = MeasureSpec.getSize(widthMeasureSpec);

		int cc = getChildCount();
		currentLeft = 0;
		currentRight = 0;
		rowTop = 5;
		totalHeight = 0;

		int rowStartIndex = 0;
		int lastRowTop = 0;
		for (int i = 0; i < cc; i++) {
			final View c = getChildAt(i);
			final LayoutParams lp = (LayoutParams)c.getLayoutParams();
			// Zero specs are UNSPECIFIED, so each child sizes itself without regard to the
			// parent's width.
			c.measure(0, 0);
			int ch = c.getMeasuredHeight();

			ChildBounds bounds = new ChildBounds();

			// For example, with left padding 10 and earlier widths 40 and 60 in this row, the
			// third child starts at 10+40+30+60+30 = 170.
			currentLeft = measureLeft(i - rowStartIndex, i);
			currentRight = currentLeft + c.getMeasuredWidth();
			// The test places the current child after the gaps and padding. A wrapped row starts
			// at x = 0, not at the padding.
			if (currentRight + lp.rightMargin > MAX_WIDTH - getPaddingRight()) {
				//需要换行
				currentLeft = 0;
				currentRight = 0 + c.getMeasuredWidth();
				//需要重新设定：新的一行在已放置的最低子View之下
				rowTop = totalHeight + lp.topMargin;
				rowStartIndex = i;
			}

			int childBottom = rowTop + ch + lp.bottomMargin;
			totalHeight = Math.max(totalHeight, childBottom);
			lastRowTop = rowTop;

			bounds.top = lastRowTop + 3;
			bounds.left = currentLeft;
			bounds.right = currentRight;
			bounds.bottom = childBottom;

			childBounds.put(c, bounds);
		}

		// The height is the bottom of the lowest child placed.
		this.setMeasuredDimension(MAX_WIDTH, totalHeight);
	}

}
