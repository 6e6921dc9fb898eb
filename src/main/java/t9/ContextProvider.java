/*
 * Hands out the translation keys for the cart's quantity and limit messages through one shared
 * instance. Four getters return bare key strings; the restricted-limit getter instead returns the
 * text already looked up through LocalizationHelper.
 */
package t9;

import sb.LocalizationHelper;

/**
 * Translation keys of the cart messages.
 */
public final class ContextProvider {
    public static final ContextProvider INSTANCE = new ContextProvider();

    private ContextProvider() {
    }

    public String getQuantityLabelKey() { return "quantity_label"; }
    public String getCartQuantityMessageKey() { return "toast_cart_quantity_message"; }
    public String getProductAddedKey() { return "toast_cart_product_added"; }
    public String getQuantityLimitReachedKey() { return "toast_product_quantity_limit_reached"; }
    public String getCartQuantityLimitRestrictedText() { return LocalizationHelper.getText("toast_cart_quantity_limit_restricted"); }
}
