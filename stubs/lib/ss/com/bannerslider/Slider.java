// Stand-in for the banner slider's Slider (a swipeable row of image slides from a SliderAdapter).
package ss.com.bannerslider;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import ss.com.bannerslider.adapters.SliderAdapter;
import ss.com.bannerslider.event.OnSlideChangeListener;
import ss.com.bannerslider.event.OnSlideClickListener;
import ss.com.bannerslider.viewholder.ImageSlideViewHolder;

/**
 * This is only a ViewPager of image pages. The library also draws indicator dots under the slides.
 */
public class Slider extends FrameLayout {
    private static ImageLoadingService imageLoadingService;
    private final ViewPager pager;
    private OnSlideChangeListener slideChangeListener;
    private OnSlideClickListener slideClickListener;

    public Slider(Context context) {
        this(context, null);
    }

    public Slider(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        pager.setId(View.generateViewId());
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (slideChangeListener != null) {
                    slideChangeListener.onSlideChange(position);
                }
            }
        });
    }

    /** The loader every slide's image goes through; set it before the first adapter. */
    public static void init(ImageLoadingService service) {
        imageLoadingService = service;
    }

    public static ImageLoadingService getImageLoadingService() {
        return imageLoadingService;
    }

    public void setSlideChangeListener(OnSlideChangeListener listener) {
        slideChangeListener = listener;
    }

    public void setOnSlideClickListener(OnSlideClickListener listener) {
        slideClickListener = listener;
    }

    public void setAdapter(SliderAdapter adapter) {
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return adapter.getItemCount();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView image = new ImageView(getContext());
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                container.addView(image, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                adapter.onBindImageSlide(position, new ImageSlideViewHolder(image));
                image.setOnClickListener(v -> {
                    if (slideClickListener != null) {
                        slideClickListener.onSlideClick(position);
                    }
                });
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
    }
}
