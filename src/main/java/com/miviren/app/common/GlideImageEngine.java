/*
 * Image loader for the Matisse picker, built on Glide. Full images and GIFs are loaded at the
 * requested size, fitted to the centre, at high priority. Thumbnails of both kinds are decoded as
 * still bitmaps, centre-cropped into a resize by resize square, with the given placeholder shown
 * while loading.
 */
package com.miviren.app.common;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.request.RequestOptions;
import com.zhihu.matisse.engine.ImageEngine;

/**
 * @Description: 图片加载类
 */
public class GlideImageEngine implements ImageEngine {

    @Override
    public void loadGifImage(Context context, int resizeX, int resizeY, ImageView imageView, final Uri imageUri) {
        // asGif decodes the Uri as an animated GIF, so the view plays it instead of showing one
        // still frame.
        Glide.with(context)
                .asGif()
                .load(imageUri)
                .apply(new RequestOptions().override(resizeX, resizeY).priority(Priority.HIGH).fitCenter())
                .into(imageView);
    }

    /**
     * Without asGif or asBitmap, Glide chooses the decoded type from the data.
     */
    @Override
    public void loadImage(Context context, int resizeX, int resizeY, ImageView imageView, final Uri imageUri) {
        // This is the same request as loadGifImage, but without the extra call after with().
        Glide.with(context)
                .load(imageUri)
                .apply(new RequestOptions().override(resizeX, resizeY).priority(Priority.HIGH).fitCenter())
                .into(imageView);
    }

    /**
     * centerCrop fills the whole square and trims the overflow, unlike the fitCenter used for full
     * images.
     */
    @Override
    public void loadThumbnail(Context context, int resize, Drawable placeholder, ImageView imageView, final Uri imageUri) {
        // Uses a square target of resize by resize pixels and shows the given placeholder drawable.
        Glide.with(context)
                .asBitmap()
                .load(imageUri)
                .apply(new RequestOptions().override(resize, resize).placeholder(placeholder).centerCrop())
                .into(imageView);
    }

    /**
     * Because of asBitmap, an animated GIF appears here as a single still frame.
     */
    @Override
    public void loadGifThumbnail(Context context, int resize, Drawable placeholder, ImageView imageView, final Uri imageUri) {
        // This builds the same request as loadThumbnail.
        Glide.with(context)
                .asBitmap()
                .load(imageUri)
                .apply(new RequestOptions().override(resize, resize).placeholder(placeholder).centerCrop())
                .into(imageView);
    }
}
