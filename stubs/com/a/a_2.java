// Stand-in for the AQuery-like HTTP/image library (AQuery): GETs through com.softmgr.net.HttpRequest and
// loads images into its ImageView.
package com.a;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;

import com.a.b.b;
import com.a.b.c;
import com.softmgr.net.HttpCallback;
import com.softmgr.net.HttpRequest;

public class a_2 {
    private static final LruCache<String, Bitmap> MEMORY = new LruCache<>(32);

    private final Context context;
    private final ImageView imageView;

    public a_2(Context context) {
        this.context = context;
        this.imageView = null;
    }

    public a_2(View view) {
        this.context = view.getContext();
        this.imageView = view instanceof ImageView ? (ImageView) view : null;
    }

    /** GET as type, then callback on the main thread. */
    public <T> void a(String url, Class<T> type, final b<T> callback) {
        new HttpRequest(context).fetch(url, type, new HttpCallback<T>() {
            @Override
            public void callback(String u, T object, c status) {
                callback.callback(u, object, status);
            }
        });
    }

    /** Shows fallbackId at once, then the image at url. fileCache and targetWidth are not used here. */
    public void a(final String url, final boolean memCache, boolean fileCache, int targetWidth, int fallbackId) {
        final ImageView view = imageView;
        if (view == null) {
            return;
        }
        if (fallbackId != 0) {
            view.setImageResource(fallbackId);
        }
        if (url == null) {
            return;
        }
        Bitmap cached = memCache ? MEMORY.get(url) : null;
        if (cached != null) {
            view.setImageBitmap(cached);
            return;
        }
        new HttpRequest(context).fetch(url, Bitmap.class, new HttpCallback<Bitmap>() {
            @Override
            public void callback(String u, Bitmap bitmap, c status) {
                if (bitmap != null) {
                    if (memCache) {
                        MEMORY.put(url, bitmap);
                    }
                    view.setImageBitmap(bitmap);
                }
            }
        });
    }
}
