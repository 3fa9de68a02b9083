/*
 * A label and value row: it inflates a layout holding a name view and a value view and lets
 * callers set each string separately.
 */
package com.base.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.miviren.app.R;

public class TextLine extends LinearLayout {
    private TextView propertyNameTv;
    private TextView propertyValueTv;
    public TextLine(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // The inflate must come before the lookups, since both text views come from this layout
        // and would be null otherwise.
        LayoutInflater.from(context).inflate(R.layout.component_textline, this);
        propertyNameTv = (TextView) this.findViewById(R.id.propertynametv);
        propertyValueTv = (TextView) this.findViewById(R.id.propertyvaluetv);
    }

    public void setPropertyName(String propertyName) {
        propertyNameTv.setText(propertyName);
    }

    public void setPropertyValue(String propertyValue) {
        propertyValueTv.setText(propertyValue);
    }
}
