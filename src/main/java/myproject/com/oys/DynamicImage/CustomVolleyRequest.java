/*
 * Holds one Volley request queue and ImageLoader for the process, built on the application
 * context; getInstance creates them on first use and returns the same pair after that.
 */
package myproject.com.oys.DynamicImage;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

/**
 * The app's one request queue and image loader, with an in-memory bitmap cache.
 */
public class CustomVolleyRequest {

    private static CustomVolleyRequest customVolleyRequest;
    private final Context context;
    private final ImageLoader imageLoader;

    private CustomVolleyRequest(Context context) {
        this.context = context;
        RequestQueue requestQueue = Volley.newRequestQueue(context);
        imageLoader = new ImageLoader(requestQueue, new ImageLoader.ImageCache() {
            // LruCache's default size counts entries, so at most 20 bitmaps stay, and the least
            // recently used one is evicted first.
            private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(20);

            @Override
            public Bitmap getBitmap(String url) {
                // A null return is a miss, and ImageLoader then fetches the URL through the queue.
                return cache.get(url);
            }

            @Override
            public void putBitmap(String url, Bitmap bitmap) {
                cache.put(url, bitmap);
            }
        });
    }

    public static synchronized CustomVolleyRequest getInstance(Context context) {
        Context app = context.getApplicationContext();
        // Rebuilds only when no instance exists or the application context differs, which also
        // drops the old cache.
        if (customVolleyRequest == null || customVolleyRequest.context != app) {
            customVolleyRequest = new CustomVolleyRequest(app);
        }
        return customVolleyRequest;
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }
}
