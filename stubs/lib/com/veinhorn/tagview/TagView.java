// Stand-in for TagView (a text label on a rounded background of a chosen colour).
package com.veinhorn.tagview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

public class TagView extends TextView {
    private final GradientDrawable background = new GradientDrawable();

    public TagView(Context context) {
        this(context, null);
    }

    /**
     * The attributes reach only TextView. The library's TagView also reads its tag colour and
     * shape from XML, but here every tag starts grey and rounded.
     */
    public TagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float dp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());
        background.setCornerRadius(4 * dp);
        background.setColor(Color.GRAY);
        setBackground(background);
        setTextColor(Color.WHITE);
        setGravity(Gravity.CENTER);
        setPadding((int) (6 * dp), (int) (2 * dp), (int) (6 * dp), (int) (2 * dp));
    }

    public void setTagColor(int color) {
        background.setColor(color);
        invalidate();
    }
}
