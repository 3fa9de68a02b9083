/*
 * A tappable text cell for a horizontal bar. The four-argument constructor sizes it, stores a
 * target string and gives it the plain white look. highlight and unhighlight switch between that
 * look and blue with white text, so a caller can mark one cell as selected.
 */
package com.base.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;

import com.miviren.app.R;

public class BarTextView extends AppCompatTextView {
    private Context context;
    /**
     * Stored only to be handed back by getTargetUrl; the view itself never reads it.
     */
    private String targetUrl;

    public BarTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public BarTextView(Context context, String textContent,String targetUrl, View.OnClickListener onClickListener) {
        super(context);
        this.context = context;
        this.targetUrl = targetUrl;
        this.setGravity(Gravity.CENTER);
        this.setOnClickListener(onClickListener);
        // Width 0 with weight 1 gives every such cell an equal share of the row, so three cells
        // each take one third.
        this.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT,1));
        this.setBackgroundColor(context.getColor(R.color.white));
        this.setTextColor(context.getColor(R.color.titlecolor));
        this.setText(textContent);
    }

    // 高亮
    public void highlight() {
        // Uses the context saved by the four-argument constructor.
        this.setBackgroundColor(context.getColor(R.color.mainblue));
        this.setTextColor(context.getColor(R.color.white));
    }

    // 取消高亮
    public void unhighlight() {
        this.setBackgroundColor(context.getColor(R.color.white));
        this.setTextColor(context.getColor(R.color.titlecolor));
    }

    public String getTargetUrl() {
        return targetUrl;
    }
}
