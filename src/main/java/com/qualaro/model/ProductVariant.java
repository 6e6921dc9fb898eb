package com.qualaro.model;

import org.json.JSONObject;

/**
 * A price tier of a product: the variant that a quantity switches the line to.
 */
public class ProductVariant {
    public float sellingPrice;
    public String variantTitle, variantId;

    public ProductVariant(JSONObject json) {
        sellingPrice = (float) json.optDouble("price", -1);
        variantTitle = json.optString("title");
        variantId = json.optString("variant_id");
    }
}
