package com.qualaro.model;

import android.graphics.Typeface;

import org.json.JSONArray;

/**
 * App-wide settings, loaded from the settings file by MyApplication at start.
 */
public class AppConfig {
    public static Typeface TYPEFACE_DEFAULT = Typeface.DEFAULT;
    public static Typeface TYPEFACE_BOLD = Typeface.DEFAULT_BOLD;
    public static boolean PRODUCT_IMG_ASPECT_FILL, CART_IMG_ASPECT_FILL;
    public static String BASE_API_URL, APP_ID, AUTH_SECRET;
    public static String ACCENT_COLOR, SUB_COLLECTION_COLOR, PLUS_MINUS_BUTTON_COLOR, PRIMARY_TEXT_COLOR;
    /**
     * "Shopify" or "KartRocket".
     */
    public static String STORE_PLATFORM;
    /**
     * Custom attribute names that cart lines never show.
     */
    public static JSONArray HIDE_CUSTOM_ATTRIBUTES = new JSONArray();
}
