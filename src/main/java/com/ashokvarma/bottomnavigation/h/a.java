package com.ashokvarma.bottomnavigation.h;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.TypedValue;

public class a {
    /**
     * 获取当前主题样式的属性颜色值
     *
     * @param context 上下文
     * @param attr    属性
     * @return 属性值
     */
    public static int a(Context context, int attr) {
        TypedArray colorPrimary_typedArr = context.obtainStyledAttributes(new TypedValue().data, new int[]{attr});
        int resourceId = colorPrimary_typedArr.getColor(0, 0);
        colorPrimary_typedArr.recycle();// 一定一定要记得释放资源
        return resourceId;
    }
}
