/*
 * A ListView whose measured height fits its items instead of the height limit passed in by its
 * parent.
 */
package com.miviren.app.pro.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class MyListView extends ListView {

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Measure with the largest possible height so every item is laid out
		heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		// The incoming height spec is discarded; MAX_VALUE >> 2 (536870911) fits in the 30 size
		// bits kept below a measure spec's two mode bits, and AT_MOST lets ListView settle on its
		// content's height.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
