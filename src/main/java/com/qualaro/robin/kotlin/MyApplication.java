/*
 * Reads the bundled settings file once the process starts and copies its values into static fields
 * that the rest of the app reads. onCreate records the application context, starts the Facebook
 * SDK, then hands the parsed file to loadSettings. loadSettings fills AppConfig, BoxLogicSettings
 * and QuantityBreakHelper, and keeps the whole object in settings so that helpers can read their
 * own sections later. If the file cannot be opened or parsed, the error is only logged and every
 * field keeps its earlier value.
 */
package com.qualaro.robin.kotlin;

import android.app.Application;
import android.content.Context;

import com.facebook.FacebookSdk;
import com.qualaro.model.AppConfig;
import com.qualaro.model.BoxLogicSettings;
import com.qualaro.model.CartProduct;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import n6.QuantityBreakHelper;

/**
 * Loads the settings file (assets/config.json) at start.
 */
public class MyApplication extends Application {
    /**
     * Set in onCreate; AppUtils.getPlaceholderDrawable reads it, so it is null until the
     * application has been created.
     */
    public static Context appContext;
    /**
     * The whole settings file; the add-on helpers read their own sections of it.
     */
    public static JSONObject settings = new JSONObject();

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before anything else so that code started from here can already use appContext.
        appContext = this;
        FacebookSdk.sdkInitialize(this);
        // try-with-resources closes the asset stream even when parsing fails.
        try (InputStream in = getAssets().open("config.json")) {
            loadSettings(new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)));
        } catch (Exception e) {
            // Marked fatal only in the log text; the app keeps running, with settings still the
            // empty object.
            MyApplicationKt.reportException(e, true);
        }
    }

    /**
     * json must not be null. Missing keys fall back to org.json defaults: "" for strings, false
     * for booleans and 0 for ints.
     */
    public static void loadSettings(JSONObject json) {
        // Stored first, so helpers that read MyApplication.settings during the rest of this method
        // already see the new file.
        settings = json;
        AppConfig.APP_ID = json.optString("app_id");
        AppConfig.BASE_API_URL = json.optString("base_api_url");
        AppConfig.AUTH_SECRET = json.optString("auth_secret");
        AppConfig.STORE_PLATFORM = json.optString("store_platform", "Shopify");
        AppConfig.ACCENT_COLOR = json.optString("accent_color");
        AppConfig.SUB_COLLECTION_COLOR = json.optString("sub_collection_color");
        AppConfig.PLUS_MINUS_BUTTON_COLOR = json.optString("plus_minus_button_color");
        AppConfig.PRIMARY_TEXT_COLOR = json.optString("primary_text_color");
        AppConfig.PRODUCT_IMG_ASPECT_FILL = json.optBoolean("product_img_aspect_fill");
        AppConfig.CART_IMG_ASPECT_FILL = json.optBoolean("cart_img_aspect_fill");
        JSONArray hidden = json.optJSONArray("hide_custom_attributes");
        // Never left null, so HiddenAttributeHelper.contains can iterate it without a check.
        AppConfig.HIDE_CUSTOM_ATTRIBUTES = hidden != null ? hidden : new JSONArray();
        BoxLogicSettings.setPriceFormat(json.optString("price_format"));
        JSONObject addons = json.optJSONObject("addon_config");
        BoxLogicSettings.addonConfigJson = addons != null ? addons : new JSONObject();

        JSONObject box = json.optJSONObject("box_logic");
        // With no "box_logic" section, every box flag below reads false and the defaults apply.
        if (box == null)
            box = new JSONObject();
        BoxLogicSettings.boxLogicEnabled = box.optBoolean("boxLogicEnabled");
        BoxLogicSettings.boxLogicAndroidEnabled = box.optBoolean("boxLogicAndroidEnabled");
        BoxLogicSettings.showFreeEnabled = box.optBoolean("showFreeEnabled");
        BoxLogicSettings.lockedRouteHidePrice = box.optBoolean("lockedRouteHidePrice");
        BoxLogicSettings.findifyEnabled = box.optBoolean("findifyEnabled");
        BoxLogicSettings.productCustomizerEnabled = box.optBoolean("productCustomizerEnabled");
        BoxLogicSettings.isShippingProtectionEnabled = box.optBoolean("isShippingProtectionEnabled");
        BoxLogicSettings.minMaxifyEnabled = box.optBoolean("minMaxifyEnabled");
        BoxLogicSettings.restrictCartLimitEnabled = box.optBoolean("restrictCartLimitEnabled");
        // Run-time state set by MinMaxifyHelper.isWithinGeneralLimits, cleared here so a reload
        // starts with no limit reached.
        BoxLogicSettings.reachedMinMaxifyMaximumGeneralLimit = false;
        BoxLogicSettings.quantityBreaksEnabled = box.optBoolean("quantityBreaksEnabled");
        BoxLogicSettings.showLineItemPriceInCart = box.optBoolean("showLineItemPriceInCart");
        BoxLogicSettings.zapietDeliveryOptionsEnabled = box.optBoolean("zapietDeliveryOptionsEnabled");
        BoxLogicSettings.hideQtyManipulator = box.optBoolean("hideQtyManipulator");
        BoxLogicSettings.restricted_cart_limit = box.optInt("restricted_cart_limit");
        // Defaults to 1 rather than 0 when the key is missing.
        BoxLogicSettings.BoxlogicValue = box.optDouble("BoxlogicValue", 1);
        BoxLogicSettings.boxLogicProductBgColor = box.optString("boxLogicProductBgColor", "#FFFFFF");
        JSONObject boxProduct = box.optJSONObject("boxProduct");
        // Null when absent; otherwise a CartProduct is built from the JSON.
        BoxLogicSettings.boxProduct = boxProduct != null ? new CartProduct(boxProduct) : null;
        JSONObject tiers = json.optJSONObject("quantity_breaks");
        // Active only when "quantity_breaks" is an object with at least one key; an empty object
        // or a missing key leaves it false.
        QuantityBreakHelper.isActive = tiers != null && tiers.length() > 0;
    }
}
