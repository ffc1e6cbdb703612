// Stand-in for the image loading library: loads a URL into its ImageView through com.a.a_2.
package com.image;

import android.widget.ImageView;

import com.a.a_2;

public class ImageLoader {
    private final ImageView imageView;

    public ImageLoader(ImageView imageView) {
        this.imageView = imageView;
    }

    public void load(String url, boolean memCache, boolean fileCache, int targetWidth, int fallbackId) {
        new a_2(imageView).a(url, memCache, fileCache, targetWidth, fallbackId);
    }
}
