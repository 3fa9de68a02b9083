/*
 * Keeps weak references to registered activities and wires the title bar's back button to finish
 * the screen. setupActivity registers the activity first, then sets up the title bar.
 */
package app.common.util;

import android.app.Activity;
import android.view.View;

import com.miviren.app.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 界面的标题栏和打开中的界面
 */
public class ActivityHelper {

    /**
     * 打开过的界面，已结束的在下次登记时移除
     */
    private static final List<WeakReference<Activity>> activities = new ArrayList<>();

    public static void addActivity(Activity activity) {
        // Dropping cleared or finishing entries on every add keeps the list from filling with
        // closed screens. The weak references still let finished activities be collected.
        activities.removeIf(ref -> ref.get() == null || ref.get().isFinishing());
        activities.add(new WeakReference<>(activity));
    }

    /**
     * 标题栏的返回按钮关闭当前界面（布局中没有返回按钮时不处理）
     */
    public static void initTitleBar(Activity activity) {
        View backBtn = activity.findViewById(R.id.backBtn);
        if (backBtn != null) {
            backBtn.setOnClickListener(v -> activity.finish());
        }
    }

    public static void setupActivity(Activity activity) {
        addActivity(activity);
        initTitleBar(activity);
    }
}
