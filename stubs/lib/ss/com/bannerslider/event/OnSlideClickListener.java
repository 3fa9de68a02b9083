// Stand-in for the banner slider's OnSlideClickListener (told which slide was tapped).
package ss.com.bannerslider.event;

public interface OnSlideClickListener {
    void onSlideClick(int position);
}
