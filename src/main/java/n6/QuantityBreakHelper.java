package n6;

import com.qualaro.model.CartProduct;
import com.qualaro.model.ProductVariant;
import com.qualaro.robin.kotlin.MyApplication;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

/**
 * Price tiers by the cart's quantity of a product, from the settings' "quantity_breaks": for each
 * product id, tiers of {min_quantity, price, title, variant_id}.
 */
public final class QuantityBreakHelper {
    /**
     * Set when the settings hold tiers.
     */
    public static boolean isActive;

    private QuantityBreakHelper() {
    }

    /**
     * The highest tier that the cart's whole quantity of item's product reaches, or null.
     */
    public static ProductVariant findVariant(List<CartProduct> allProducts, List<CartProduct> cartItems, CartProduct item) {
        JSONObject breaks = MyApplication.settings.optJSONObject("quantity_breaks");
        JSONArray tiers = breaks != null ? breaks.optJSONArray(item.productID) : null;
        if (tiers == null)
            return null;
        int quantity = 0;
        for (CartProduct line : cartItems)
            if (line.productID.equals(item.productID))
                quantity += line.quantity;
        JSONObject reached = null;
        for (int i = 0; i < tiers.length(); i++) {
            JSONObject tier = tiers.optJSONObject(i);
            if (quantity >= tier.optInt("min_quantity") && (reached == null
                    || tier.optInt("min_quantity") > reached.optInt("min_quantity")))
                reached = tier;
        }
        return reached != null ? new ProductVariant(reached) : null;
    }
}
