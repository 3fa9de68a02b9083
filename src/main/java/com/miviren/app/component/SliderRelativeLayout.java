/*
 * Image banner with a caption. After inflation, initBanner must run before setBannerData: it finds
 * the slider and caption views, installs the activity-based image loader through the static
 * Slider.init, and registers a listener that updates the caption whenever the slide changes.
 * setBannerData then gives the slider its image URLs and keeps the captions for that listener.
 */
package com.miviren.app.component;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miviren.app.R;

import java.util.List;

import app.banner.BannerAdapter;
import app.banner.ImageLoader;
import ss.com.bannerslider.Slider;
import ss.com.bannerslider.event.OnSlideChangeListener;

public class SliderRelativeLayout extends RelativeLayout {
    private Slider slider;
    private OnSlideChangeListener slideChangeListener = position -> showDescription(position);
    private TextView descView;
    private List<String> descriptions;

    public SliderRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.silder_relativelayout, this);
    }

    public SliderRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater.from(context).inflate(R.layout.silder_relativelayout, this);
    }

    /**
     * Captions are looked up by slide position, so the list needs one entry per image. With no
     * captions, the text is left alone.
     */
    private void showDescription(int position) {
        if (descriptions == null || descriptions.size() <= 0)
            return;

        descView.setText(descriptions.get(position));
    }

    public void initBanner(Activity activity) {
        this.slider = (Slider) findViewById(R.id.banner);
        this.descView = (TextView) findViewById(R.id.bannerDesc);

        Slider.init(new ImageLoader(activity));
        slider.setSlideChangeListener(slideChangeListener);
    }

    public void setBannerData(List<String> imageUrls, List<String> desc) {
        slider.setAdapter(new BannerAdapter(imageUrls));
        this.descriptions = desc;
        // desc must hold at least one caption, or get(0) throws.
        descView.setText(desc.get(0));
    }

    public Slider getSlider() {
        return slider;
    }

}
