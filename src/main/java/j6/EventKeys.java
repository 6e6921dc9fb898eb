/*
 * String names of analytics events and parameter keys. CartAnalytics and CartEvents pass them to
 * EventTracker.logEvent.
 */
package j6;

public final class EventKeys {
    public static final String ADD_TO_CART = "add_to_cart";
    public static final String PRODUCT_ADDED = "product_added";
    public static final String CART_INCREMENT = "cart_increment";
    public static final String CART_DECREMENT = "cart_decrement";
    public static final String PAGE = "page";
    public static final String PRODUCT_ID = "product_id";

    private EventKeys() {
    }
}
