package com.qualaro.model;

import org.json.JSONObject;

/**
 * A quantity discount: from discountQuantity items on, each costs discountPrice.
 */
public class Discount {
    private final Integer discountQuantity;
    private final Float discountPrice;

    public Discount(JSONObject json) {
        discountQuantity = json.optInt("quantity");
        discountPrice = (float) json.optDouble("price");
    }

    public Integer getDiscountQuantity() { return discountQuantity; }
    public Float getDiscountPrice() { return discountPrice; }
}
