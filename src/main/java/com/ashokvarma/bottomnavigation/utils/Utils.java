/*
 * Resolves a theme attribute to a color through the context's styled attributes.
 */
package com.ashokvarma.bottomnavigation.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.TypedValue;

public class Utils {
    /**
     * 获取当前主题样式的属性颜色值
     *
     * @param context 上下文
     * @param attr    属性
     * @return 属性值
     */
    public static int fetchContextColor(Context context, int attr) {
        TypedArray typedArray = context.obtainStyledAttributes(new TypedValue().data, new int[]{attr});
        // Falls back to 0, a fully transparent color, when the attribute holds no color.
        int color = typedArray.getColor(0, 0);
        typedArray.recycle();// 一定一定要记得释放资源
        return color;
    }
}
