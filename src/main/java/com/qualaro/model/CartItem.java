package com.qualaro.model;

import org.json.JSONObject;

/**
 * A shipping rate: its title and its price, as the backend's text.
 */
public class CartItem {
    public String title;
    public String price;

    public CartItem(JSONObject json) {
        title = json.optString("title");
        price = json.optString("price");
    }
}
