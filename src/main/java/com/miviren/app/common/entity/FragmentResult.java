package com.miviren.app.common.entity;

import android.content.Intent;

/**
 * 页面返回值信息
 */
public class FragmentResult {
    // 请求码
    public int requestCode = 0;
    // 结果码
    public int resultCode = 0;
    // 返回数据
    public Intent data = null;
}
