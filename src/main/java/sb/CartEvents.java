/*
 * Records a product_added event in EventTracker with the product's id under product_id.
 */
package sb;

import com.qualaro.model.CartProduct;

import j6.EventKeys;
import j6.EventTracker;

public final class CartEvents {
    private CartEvents() {
    }

    public static void onProductAdded(CartProduct product) {
        EventTracker.INSTANCE.logEvent(EventKeys.PRODUCT_ADDED, EventKeys.PRODUCT_ID, product.getProductID());
    }
}
