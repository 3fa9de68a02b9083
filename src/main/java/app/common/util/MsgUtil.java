/*
 * Colors the window's status bar with R.color.mainblue, taken from the activity's resources.
 */
package app.common.util;

import android.app.Activity;

import com.miviren.app.R;

/**
 * 界面初始化：状态栏与标题栏同色（提示信息见 app.util.ToastUtils）
 */
public class MsgUtil {

    /**
     * 状态栏设为标题栏的颜色
     */
    public static void init(Activity activity) {
        activity.getWindow().setStatusBarColor(activity.getResources().getColor(R.color.mainblue));
    }
}
