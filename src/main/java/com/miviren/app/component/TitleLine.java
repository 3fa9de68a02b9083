/*
 * Title row for list items: a priority marker whose background colour can be set, and a title
 * text.
 */
package com.miviren.app.component;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miviren.app.R;

public class TitleLine extends LinearLayout {
    private TextView priorityView;
    private TextView titleView;

    public TitleLine(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.title_line, this);

        this.priorityView = (TextView) findViewById(R.id.priorityTextTv);
        this.titleView = (TextView) findViewById(R.id.titletv);

    }

    /**
     * priorityColor must be a string that Color.parseColor accepts, such as #FF0000, or it throws
     * IllegalArgumentException. The marker's background must be a GradientDrawable for the cast to
     * hold.
     */
    public void setPriorityColor(String priorityColor) {
        // mutate: the drawable's state is shared with every view that uses the same resource.
        GradientDrawable bgDrawable = (GradientDrawable)priorityView.getBackground().mutate();
        bgDrawable.setColor(Color.parseColor(priorityColor));
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }
}
