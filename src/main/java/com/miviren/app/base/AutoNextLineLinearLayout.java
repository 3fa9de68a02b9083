package com.miviren.app.base;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import java.util.Hashtable;

/**
 * Places children left to right and wraps to a new line once the next child would pass the
 * available width. Positions are computed in onMeasure and applied in onLayout.
 */
public class AutoNextLineLinearLayout extends LinearLayout {
    Hashtable childBounds = new Hashtable();
    int lineStartX, lineEndX, lineTopY, totalHeight;

    public AutoNextLineLinearLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    /**
     * x of child nowIdex is left padding plus, for each of the previous changeCount children, its
     * width and a 30 px gap. Widths 100 and 80 put the third child at padding + 260.
     */
    public int getChildLeft(int changeCount, int nowIdex) {
        if (changeCount > 0) {
            return getChildLeft(changeCount - 1, nowIdex - 1) + getChildAt(nowIdex - 1).getMeasuredWidth() + 10 * 3;
        }
        return getPaddingLeft();
    }

    @Override
    protected LinearLayout.LayoutParams generateDefaultLayoutParams() {
        return new LinearLayout.LayoutParams(0, 0);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {

        int childNum = getChildCount();
        for (int i = 0; i < childNum; ++i) {
            View childView = getChildAt(i);
            Bounds bounds = (Bounds) childBounds.get(childView);
            if (bounds != null)
                childView.layout(bounds.left, bounds.top, bounds.right, bounds.bottom);
            else
                Log.i("MyLayout", "error");
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heigthMeasureSpec) {
        int measureWidth = MeasureSpec.getSize(widthMeasureSpec);
        int childCount = getChildCount();
        int start = 0;
        lineStartX = 0;
        lineEndX = 0;
        lineTopY = 5;
        totalHeight = 0;
        for (int i = 0; i < childCount; ++i) {
            View childView = getChildAt(i);
            LayoutParams lp = (LayoutParams) childView.getLayoutParams();
            // A zero spec measures each child at its natural size, regardless of this layout's
            // width.
            childView.measure(0, 0);
            int childHeight = childView.getMeasuredHeight();
            Bounds bounds = new Bounds();
            lineStartX = getChildLeft(i - start, i);
            lineEndX = lineStartX + childView.getMeasuredWidth();
            // Wraps when the child, placed after the gaps and padding, would pass the right edge.
            if (lineEndX + lp.rightMargin > measureWidth - getPaddingRight()) {
                start = i;
                lineStartX = 0;
                lineEndX = lineStartX + childView.getMeasuredWidth();
                // The new line starts below the lowest child placed so far.
                lineTopY = totalHeight + lp.topMargin;
            }
            int childBottom = lineTopY + childHeight + lp.bottomMargin;
            totalHeight = Math.max(totalHeight, childBottom);
            bounds.left = lineStartX;
            bounds.top = lineTopY + 3;
            bounds.right = lineEndX;
            bounds.bottom = childBottom;
            childBounds.put(childView, bounds);// 所有子View的大小和位置
        }
        // Measured height is the bottom of the lowest child placed.
        setMeasuredDimension(measureWidth, totalHeight);
    }

    private static class Bounds {
        int left, top, right, bottom;
    }
}
