package app.util;

import android.app.Activity;
import android.view.View;

/**
 * 视图状态
 */
public class ViewUtil {

    /**
     * 视图不可用：不响应点击并变灰
     */
    public static void disable(Activity activity, View view) {
        view.setEnabled(false);
        view.setClickable(false);
        view.setAlpha(0.4f);
    }

    /**
     * 视图可用：响应点击，不再变灰
     */
    public static void enable(Activity activity, View view) {
        view.setEnabled(true);
        view.setClickable(true);
        view.setAlpha(1f);
    }
}
