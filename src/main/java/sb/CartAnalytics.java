/*
 * Records cart_increment and cart_decrement events in EventTracker, with the product's id under
 * product_id.
 */
package sb;

import android.content.Context;

import com.qualaro.model.CartProduct;

import j6.EventKeys;
import j6.EventTracker;

public final class CartAnalytics {
    private CartAnalytics() {
    }

    public static void trackIncrement(CartProduct product, Context context) {
        // Stored as the event name with the parameter "product_id: " followed by the id.
        EventTracker.INSTANCE.logEvent(EventKeys.CART_INCREMENT, EventKeys.PRODUCT_ID, product.getProductID());
    }

    public static void trackDecrement(CartProduct product, Context context) {
        EventTracker.INSTANCE.logEvent(EventKeys.CART_DECREMENT, EventKeys.PRODUCT_ID, product.getProductID());
    }
}
