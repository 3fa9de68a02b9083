/*
 * Inflates an image view and a text view into itself and offers setters for the drawable resource
 * and the caption.
 */
package com.base.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.miviren.app.R;

public class ImageGrid extends LinearLayout {

    private ImageView imageView;
    private TextView textView;

    public ImageGrid(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.component_imagegrid, this);
        imageView = (ImageView) this.findViewById(R.id.imageview);
        textView = (TextView) this.findViewById(R.id.texttv);
    }

    public void setImageView(int resId) {
        // resId must name a drawable resource; the lookup throws if it does not.
        imageView.setImageDrawable(this.getResources().getDrawable(resId));
    }

    public void setText(String textContent) {
        textView.setText(textContent);
    }
}
