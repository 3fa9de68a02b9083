package com.miviren.app.common;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.request.RequestOptions;
import com.zhihu.matisse.k.a;

/**
 * @Description: 图片加载类
 */
public class GlideImageEngine implements a {

    @Override
    public void a(Context context, int resizeX, int resizeY, ImageView imageView, final Uri imageUri) {
        // Loads into a target of resizeX by resizeY with high priority.
        Glide.with(context)
                .o()
                .load(imageUri)
                .apply(new RequestOptions().override(resizeX, resizeY).priority(Priority.HIGH).l())
                .into(imageView);
    }

    @Override
    public void b(Context context, int resizeX, int resizeY, ImageView imageView, final Uri imageUri) {
        // This is the same request as a, but without the extra call after with().
        Glide.with(context)
                .load(imageUri)
                .apply(new RequestOptions().override(resizeX, resizeY).priority(Priority.HIGH).l())
                .into(imageView);
    }

    @Override
    public void c(Context context, int i, Drawable placeholder, ImageView imageView, final Uri imageUri) {
        // Uses a square target of i by i pixels and shows the given placeholder drawable.
        Glide.with(context)
                .m()
                .load(imageUri)
                .apply(new RequestOptions().override(i, i).V(placeholder).e())
                .into(imageView);
    }

    @Override
    public void d(Context context, int i, Drawable placeholder, ImageView imageView, final Uri imageUri) {
        // This builds the same request as c.
        Glide.with(context)
                .m()
                .load(imageUri)
                .apply(new RequestOptions().override(i, i).V(placeholder).e())
                .into(imageView);
    }
}
