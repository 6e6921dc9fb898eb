/*
 * Thin wrapper over Glide: with returns Glide's RequestManager, and callers chain load, apply and
 * into themselves.
 */
package sb;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

/**
 * Image loading, handed on to Glide: ImageLoader.with(context).load(url).into(imageView).
 */
public final class ImageLoader {
    private ImageLoader() {
    }

    public static RequestManager with(Context context) {
        // Glide ties the requests to the context's lifecycle when that context is an Activity.
        return Glide.with(context);
    }
}
