// Stand-in for the banner slider's OnSlideChangeListener (told the position of each newly shown slide).
package ss.com.bannerslider.event;

public interface OnSlideChangeListener {
    void onSlideChange(int position);
}
