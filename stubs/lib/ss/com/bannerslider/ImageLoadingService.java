// Stand-in for the banner slider's ImageLoadingService (loads a slide's image URL into its ImageView).
package ss.com.bannerslider;

import android.widget.ImageView;

public interface ImageLoadingService {
    void loadImage(String url, ImageView imageView);
}
