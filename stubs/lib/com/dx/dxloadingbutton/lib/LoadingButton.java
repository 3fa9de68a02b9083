// Stand-in for DxLoadingButton's LoadingButton (a button that shows loading, success and failure states).
package com.dx.dxloadingbutton.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class LoadingButton extends Button {
    private static final int IDLE = 0, LOADING = 1, SUCCESS = 2, FAILED = 3;
    private int state = IDLE;
    private CharSequence idleText;

    public LoadingButton(Context context) {
        super(context);
    }

    public LoadingButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows the loading state until one of the end states or reset. */
    public void startLoading() {
        if (state == IDLE) {
            idleText = getText();
        }
        state = LOADING;
        setText(idleText + "…");
    }

    /** Ends loading with a tick; the button stays in this state until reset. */
    public void loadingSuccessful() {
        showEnd(SUCCESS, " ✓");
    }

    /** Ends loading with a cross; the next startLoading starts from the plain text again. */
    public void loadingFailed() {
        showEnd(FAILED, " ✗");
    }

    /** Back to the plain button with its own text. */
    public void reset() {
        if (state != IDLE) {
            setText(idleText);
        }
        state = IDLE;
    }

    private void showEnd(int end, String mark) {
        if (state == IDLE) {
            idleText = getText();
        }
        state = end;
        setText(idleText + mark);
    }
}
