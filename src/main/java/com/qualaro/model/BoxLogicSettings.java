package com.qualaro.model;

import org.json.JSONObject;

/**
 * Add-on settings and flags, loaded from the settings file by MyApplication at start.
 */
public class BoxLogicSettings {
    public static JSONObject addonConfigJson = new JSONObject();
    public static boolean boxLogicEnabled, boxLogicAndroidEnabled, showFreeEnabled, lockedRouteHidePrice,
            findifyEnabled, productCustomizerEnabled, isShippingProtectionEnabled, minMaxifyEnabled,
            restrictCartLimitEnabled, reachedMinMaxifyMaximumGeneralLimit, quantityBreaksEnabled,
            showLineItemPriceInCart, zapietDeliveryOptionsEnabled, hideQtyManipulator;
    public static int restricted_cart_limit;
    /**
     * The weight that one box holds.
     */
    public static double BoxlogicValue = 1;
    public static String boxLogicProductBgColor;
    public static CartProduct boxProduct;
    static String priceFormat = "";

    /**
     * The currency prefix put before every price.
     */
    public static String getPriceFormat() {
        return priceFormat;
    }

    public static void setPriceFormat(String format) {
        priceFormat = format;
    }
}
