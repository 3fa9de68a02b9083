/*
 * Loads banner slide images for the slider library by handing each URL to Picasso's shared
 * instance, which fetches it into the given ImageView.
 */
package app.banner;

import android.content.Context;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import ss.com.bannerslider.ImageLoadingService;

public class ImageLoader implements ImageLoadingService {
    public Context context;
    public ImageLoader(Context context){
        this.context= context;
    }
    @Override
    public void loadImage(String imageUrl, ImageView imageView) {
        Picasso.get().load(imageUrl).into(imageView);
    }
}
