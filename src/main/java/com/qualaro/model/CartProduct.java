package com.qualaro.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import rb.ApiClient;
import z6.CartStore;

/**
 * A product as the backend sends it, and a cart line when it is in the cart.
 */
public class CartProduct {
    public enum QuantityChange {PLUS, MINUS}

    /**
     * The product's JSON as the backend sent it; the cart store keeps it with the line.
     */
    public final JSONObject data;
    /**
     * The cart store's row of this line, 0 while the product is not a cart line.
     */
    public long lineId;
    public String productID;
    /**
     * 0 while the product is not in the cart.
     */
    public int quantity;
    public int availableQuantity;
    public String optionTitle, prevOptionTitle = "", optionString = "";
    public double weight;
    public JSONObject customAttributes;
    public JSONArray hideCustomAttributes = AppConfig.HIDE_CUSTOM_ATTRIBUTES;
    public boolean hiddenProduct;
    private float sellingPrice;

    public CartProduct(JSONObject json) {
        data = json;
        productID = json.optString("id");
        availableQuantity = json.optInt("stock");
        optionTitle = json.optString("option_title");
        optionString = json.optString("variant_id");
        weight = json.optDouble("weight", 0);
        customAttributes = json.optJSONObject("custom_attributes");
        hiddenProduct = json.optBoolean("hidden");
        sellingPrice = getOriginalSellingPrice();
    }

    public String getName() { return data.optString("name"); }
    public String getProductID() { return productID; }
    public float getSellingPrice() { return sellingPrice; }
    public void setSellingPrice(float price) { sellingPrice = price; }
    public float getOriginalSellingPrice() { return (float) data.optDouble("price", 0); }
    public float getRetailPrice() { return (float) data.optDouble("retail_price", getOriginalSellingPrice()); }
    public Integer getQuantity() { return quantity; }
    public void setQuantity(int quantity) { this.quantity = quantity; }
    public Integer getAvailableQuantity() { return availableQuantity; }
    public String getImageUrl() { return data.optString("image"); }
    public boolean getImageLoaded() { return false; }
    public boolean getEvent_tag() { return data.optBoolean("event_tag"); }
    public boolean isShowPrice() { return data.optBoolean("show_price", true); }
    public boolean isEnablePlusMinusView() { return data.optBoolean("plus_minus", true); }
    public String getShippingTime() { return data.optString("shipping_time"); }
    /**
     * "READONLY" for a line whose quantity can't be changed.
     */
    public String getExtra_values() { return data.optString("extra_values"); }
    public String getOptionTitle() { return optionTitle; }

    /**
     * The purchase multiple, or null when the product has none.
     */
    public Integer getMultiple() {
        return data.has("multiple") ? data.optInt("multiple") : null;
    }

    /**
     * One quantity step: the multiple, else 1.
     */
    public int step() {
        return getMultiple() != null ? getMultiple() : 1;
    }

    /**
     * Raises the quantity by one step (the multiple, else 1); false when stock stops it.
     */
    public boolean incrementQuantity() {
        if (quantity + step() > availableQuantity)
            return false;
        quantity += step();
        return true;
    }

    /**
     * Lowers the quantity by one step; false when it would go below 1.
     */
    public boolean decrementQuantity() {
        if (quantity - step() < 1)
            return false;
        quantity -= step();
        return true;
    }

    /**
     * 1 delivery, 2 pickup, 0 shipping.
     */
    public int getCurrentDeliveryOption() { return data.optInt("delivery_option"); }
    public boolean isZapietConditionalDelivery() { return data.optBoolean("conditional_delivery"); }
    public boolean isZapietConditionalPickup() { return data.optBoolean("conditional_pickup"); }
    public boolean isZapietConditionalShipping() { return data.optBoolean("conditional_shipping"); }

    private JSONArray linkedHiddenProducts() {
        JSONArray linked = data.optJSONArray("hidden_products");
        return linked != null ? linked : new JSONArray();
    }

    public boolean containsHiddenProduct() {
        return linkedHiddenProducts().length() > 0;
    }

    /**
     * The unit price of the hidden products linked to this one.
     */
    public float fetchPriceForLinkedHiddenProducts() {
        float price = 0;
        JSONArray linked = linkedHiddenProducts();
        for (int i = 0; i < linked.length(); i++)
            price += (float) linked.optJSONObject(i).optDouble("price", 0);
        return price;
    }

    /**
     * The linked hidden lines among cartItems follow this line's quantity (after the change) in
     * the cart store.
     */
    public void updateHiddenProductInDB(List<CartProduct> cartItems, QuantityChange change) {
        List<String> linkedIds = new ArrayList<>();
        JSONArray linked = linkedHiddenProducts();
        for (int i = 0; i < linked.length(); i++)
            linkedIds.add(linked.optJSONObject(i).optString("id"));
        for (CartProduct item : cartItems) {
            if (item.hiddenProduct && linkedIds.contains(item.productID)) {
                item.quantity = quantity;
                CartStore.updateProduct(item);
            }
        }
    }

    /**
     * A titled list of products shown on the home screen.
     */
    public static class Widget {
        private final JSONObject json;

        public Widget(JSONObject json) {
            this.json = json;
        }

        public ArrayList<CartProduct> getWidgetProductList() {
            return ApiClient.listOf(json.optJSONArray("products"), CartProduct::new);
        }

        public String getWidget_title() { return json.optString("title"); }
        public String getTranslate_key() { return json.optString("translate_key"); }
    }
}
