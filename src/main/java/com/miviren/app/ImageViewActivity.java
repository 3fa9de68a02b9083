/*
 * Shows one image full screen: the "url" extra of the starting intent is loaded into a zoomable
 * PhotoView with Picasso, and the back button finishes the activity.
 */
package com.miviren.app;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.squareup.picasso.Picasso;

import uk.co.senab.photoview.PhotoView;

public class ImageViewActivity extends Activity {
    private PhotoView photoView;
    private Button backButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activityimage);
        photoView = (PhotoView)findViewById(R.id.photo_view);
        backButton = (Button)findViewById(R.id.backBtn);
        String url = getIntent().getStringExtra("url");
        // Picasso loads the image asynchronously, so onCreate returns before the image appears.
        Picasso.get().load(url).into(photoView);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
