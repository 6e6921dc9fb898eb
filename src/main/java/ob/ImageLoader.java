/*
 * Loads a product image into an ImageView through sb.ImageLoader, which wraps Glide.
 */
package ob;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.request.RequestOptions;

import sb.AppUtils;

public final class ImageLoader {
    public static final ImageLoader INSTANCE = new ImageLoader();

    private ImageLoader() {
    }

    public void loadProductImage(ImageView imageView, String url, Context context) {
        // Glide shows the app's placeholder drawable while the image loads.
        sb.ImageLoader.with(context).load(url).apply(new RequestOptions().placeholder(AppUtils.getPlaceholder()))
                .into(imageView);
    }
}
