/*
 * Compound view that inflates a layout holding a single text field and keeps a reference to it.
 * Background and focus-change listener are redirected by overriding the View methods, so setting
 * them on this line affects the field rather than the container.
 */
package com.miviren.app.component;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.miviren.app.R;

/**
 * Wraps one EditText and forwards hint, text, background and focus listener calls to it.
 */
public class PasswordLine extends LinearLayout {


    private EditText passwordView;

    public PasswordLine(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.password_line, this);

        this.passwordView = (EditText) findViewById(R.id.pwdEt);

    }

    /**
     * Throws NullPointerException if no hint has been set, since getHint then returns null.
     */
    public String getHint() {
        return passwordView.getHint().toString();
    }
    public String getText() {
        return passwordView.getText().toString();
    }

    @Override
    public void setBackground(Drawable background) {
        passwordView.setBackground(background);
    }

    @Override
    public void setOnFocusChangeListener(OnFocusChangeListener listener) {
        passwordView.setOnFocusChangeListener(listener);
    }

    public void setHint(String hint) {
        passwordView.setHint(hint);
    }

    public void setText(String text) {
        passwordView.setText(text);
    }
}
