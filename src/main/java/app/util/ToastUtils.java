/*
 * Shows short toasts from any thread and offers a few button and view helpers. show checks whether
 * the caller is on the main looper: if so it shows at once, otherwise it posts the toast to the
 * main thread. showToast, showMessage and showError all go through show.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.base.entity.CommonEntity;
import com.miviren.app.R;

/**
 * 提示信息和几个小的视图操作；可在任何线程调用，提示总在主线程显示
 */
public class ToastUtils {

    public static void show(Context context, CharSequence text) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
        } else {
            // A toast cannot be made on a thread without a looper, so off-main calls are posted
            // and run after the caller has moved on.
            new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(context, text, Toast.LENGTH_SHORT).show());
        }
    }

    public static void showToast(Context context, CharSequence text) {
        show(context, text);
    }

    public static void showMessage(Context context, CharSequence text) {
        show(context, text);
    }

    /**
     * 提示服务端返回的错误信息
     */
    public static void showError(Context context, CommonEntity entity) {
        show(context, entity.getCodeText());
    }

    /**
     * 按钮可点击
     */
    public static void enableButton(Activity activity, Button button) {
        button.setBackground(activity.getResources().getDrawable(R.drawable.button_shape));
        // Background and clickability change together, and disableButton reverses both.
        button.setClickable(true);
    }

    /**
     * 按钮不可点击
     */
    public static void disableButton(Activity activity, Button button) {
        button.setBackground(activity.getResources().getDrawable(R.drawable.button_disable_shape));
        button.setClickable(false);
    }

    /**
     * 隐藏视图
     */
    public static void hide(Activity activity, View view) {
        view.setVisibility(View.GONE);
    }

    /**
     * 视图宽度设为屏幕宽度的 ratio 倍
     */
    public static void resize(View view, Activity activity, float ratio) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // The width is truncated: ratio 0.8 on a 1080-pixel screen gives 864. A view without
        // layout params gets new ones with wrapped height.
        int width = (int) (metrics.widthPixels * ratio);
        if (params == null) {
            params = new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            params.width = width;
        }
        view.setLayoutParams(params);
    }
}
