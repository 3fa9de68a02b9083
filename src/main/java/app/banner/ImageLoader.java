package app.banner;

import android.content.Context;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import ss.com.bannerslider.b_2;

public class ImageLoader implements b_2 {
    public Context context;
    public ImageLoader(Context context){
        this.context= context;
    }
    @Override
    public void a(String imageUrl, ImageView imageView) {
        // Uses Picasso's shared instance, so the stored context plays no part in loading.
        Picasso.get().load(imageUrl).into(imageView);
    }
}
