/*
 * On click, opens ImageViewActivity with the image address as the "url" extra, started from the
 * activity given at construction.
 */
package com.miviren.app.base.listener;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.miviren.app.ImageViewActivity;

/**
 * 点击附件图片时全屏查看
 */
public class ImageClickListener implements View.OnClickListener {
    private final String url;
    private final Activity activity;

    public ImageClickListener(String url, Activity activity) {
        this.url = url;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, ImageViewActivity.class);
        intent.putExtra("url", url);
        activity.startActivity(intent);
    }
}
