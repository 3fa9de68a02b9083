// Stand-in for KAlertDialog (an alert with a title, a message, and confirm and cancel buttons that call back with the dialog).
package com.developer.kalert;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.Button;

public class KAlertDialog extends AlertDialog {
    public interface KAlertClickListener {
        void onClick(KAlertDialog kAlertDialog);
    }

    private String confirmText = "确定";
    private String cancelText = "取消";
    private KAlertClickListener confirmListener;
    private KAlertClickListener cancelListener;
    private int confirmButtonBackground;
    private int cancelButtonBackground;
    private boolean showCancel = false;

    /** alertType 0 is the plain alert (the only kind this stand-in draws); darkTheme picks the device's dark dialog theme. */
    public KAlertDialog(Context context, int alertType, boolean darkTheme) {
        super(context, darkTheme ? THEME_DEVICE_DEFAULT_DARK : THEME_DEVICE_DEFAULT_LIGHT);
    }

    public KAlertDialog setTitleText(String text) {
        setTitle(text);
        return this;
    }

    public KAlertDialog setContentText(String text) {
        setMessage(text);
        return this;
    }

    /** A drawable resource for the confirm button's background. */
    public KAlertDialog confirmButtonColor(int drawableRes) {
        confirmButtonBackground = drawableRes;
        return this;
    }

    /** A drawable resource for the cancel button's background. */
    public KAlertDialog cancelButtonColor(int drawableRes) {
        cancelButtonBackground = drawableRes;
        return this;
    }

    public KAlertDialog showCancelButton(boolean show) {
        showCancel = show;
        return this;
    }

    public KAlertDialog setConfirmClickListener(String text, KAlertClickListener listener) {
        confirmText = text;
        confirmListener = listener;
        return this;
    }

    public KAlertDialog setCancelClickListener(String text, KAlertClickListener listener) {
        cancelText = text;
        cancelListener = listener;
        return this;
    }

    /** A button without a listener just closes the dialog. */
    @Override
    public void show() {
        // Android's AlertDialog dismisses itself after any of its buttons is tapped, so the dialog
        // closes even after a listener runs; KAlertDialog leaves closing to a listener that is set
        // and closes by itself only when none is set.
        setButton(BUTTON_POSITIVE, confirmText, (d, which) -> {
            if (confirmListener != null) confirmListener.onClick(this);
        });
        if (showCancel) {
            setButton(BUTTON_NEGATIVE, cancelText, (d, which) -> {
                if (cancelListener != null) cancelListener.onClick(this);
            });
        }
        super.show();
        style(getButton(BUTTON_POSITIVE), confirmButtonBackground);
        style(getButton(BUTTON_NEGATIVE), cancelButtonBackground);
    }

    private void style(Button button, int drawableRes) {
        if (button != null && drawableRes != 0) {
            button.setBackgroundResource(drawableRes);
            button.setTextColor(0xFFFFFFFF); // white on the coloured background, as the library draws it
        }
    }
}
