package app.banner;

import java.util.List;

import ss.com.bannerslider.h.b_2;
import ss.com.bannerslider.k.a;

/**
 * Indexes the image list by position. The list is kept by reference, not copied.
 */
public class BannerAdapter extends b_2 {
    private List<String> images;

    public BannerAdapter(List<String> images){
        this.images = images;
    }
    @Override
    public int a() {
        // The count follows the caller's list, including changes made after construction.
        return images.size();
    }

    @Override
    public void b(int i, a viewHolder) {
        viewHolder.L(images.get(i));
    }
}
