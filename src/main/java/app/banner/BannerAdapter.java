/*
 * Feeds a list of image URL strings to the banner slider. The slider asks for the count, then
 * binds the string at each position to an image slide holder.
 */
package app.banner;

import java.util.List;

import ss.com.bannerslider.adapters.SliderAdapter;
import ss.com.bannerslider.viewholder.ImageSlideViewHolder;

public class BannerAdapter extends SliderAdapter {
    private List<String> images;

    public BannerAdapter(List<String> images){
        this.images = images;
    }
    @Override
    public int getItemCount() {
        return images.size();
    }

    @Override
    public void onBindImageSlide(int i, ImageSlideViewHolder viewHolder) {
        viewHolder.bindImageSlide(images.get(i));
    }
}
