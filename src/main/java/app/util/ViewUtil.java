/*
 * Switches views between usable and greyed out by setting enabled, clickable and alpha together.
 * It also resets status labels to their plain style.
 */
package app.util;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.miviren.app.R;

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

    /**
     * 状态标签恢复布局中的样式（无背景、蓝字），用于复用的列表行去掉上一项的蓝底白字
     */
    public static void plainLabel(Activity activity, TextView label) {
        // A recycled row keeps the last item's background and color, so both must be reset on
        // every bind.
        label.setBackground(null);
        label.setTextColor(activity.getColor(R.color.mainblue));
    }
}
