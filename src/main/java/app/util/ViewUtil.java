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
}
