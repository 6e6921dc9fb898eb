package t9;

import sb.LocalizationHelper;

/**
 * Translated texts of the cart screens, "" when the settings have none, and the keys of some.
 */
public final class AppContextHolder {
    public static final AppContextHolder INSTANCE = new AppContextHolder();

    private AppContextHolder() {
    }

    public String getBoxLogicFreeTextKey() { return "box_logic_product_free_text"; }
    public String getBoxLogicFreeText() { return LocalizationHelper.getText(getBoxLogicFreeTextKey()); }
    public String getQuantityLimitReachedText() { return LocalizationHelper.getText("toast_product_quantity_limit_reached"); }
    public String getZapietConditionalDeliveryLabel() { return LocalizationHelper.getText("cart_page_zapiet_label_conditional_delivery"); }
    public String getZapietConditionalPickupLabel() { return LocalizationHelper.getText("cart_page_zapiet_label_conditional_pickup"); }
    public String getZapietConditionalShippingLabel() { return LocalizationHelper.getText("cart_page_zapiet_label_conditional_shipping"); }
    /**
     * The key of the remove item's label: the cart menu translates it.
     */
    public String getRemoveProductLabel() { return "cart_remove_product"; }
}
