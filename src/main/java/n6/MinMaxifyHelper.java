package n6;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

import com.ks.kshopy.R;
import com.qualaro.model.BoxLogicSettings;
import com.qualaro.model.CartProduct;
import com.qualaro.robin.kotlin.MyApplication;
import com.qualaro.widget.verticallist.cart.CartAdapter;

import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import sb.LocalizationHelper;
import z6.CartStore;

/**
 * Per-product and cart-wide quantity limits from the settings' "minmaxify": "min_total" and
 * "max_total" for the whole cart, and "products" with each product's "min" and "max" (0 is no
 * limit). type is "plus", "minus" or "" for a typed quantity.
 */
public class MinMaxifyHelper {
    public static final int WITHIN = 0, BELOW_MIN = 1, ABOVE_MAX = 2;

    private static JSONObject settings() {
        JSONObject minMaxify = MyApplication.settings.optJSONObject("minmaxify");
        return minMaxify != null ? minMaxify : new JSONObject();
    }

    private static JSONObject limitsOf(CartProduct item) {
        JSONObject products = settings().optJSONObject("products");
        JSONObject limits = products != null ? products.optJSONObject(item.productID) : null;
        return limits != null ? limits : new JSONObject();
    }

    private static int quantityAfter(CartProduct item, String type, int quantity) {
        if (type.equals("plus"))
            return item.quantity + item.step();
        if (type.equals("minus"))
            return item.quantity - item.step();
        return quantity;
    }

    /**
     * Whether the line's quantity after the change stays within the product's own limits.
     */
    public int getLimitStatus(List<CartProduct> cartItems, CartProduct item, String type, int quantity) {
        int after = quantityAfter(item, type, quantity);
        JSONObject limits = limitsOf(item);
        if (limits.optInt("min") > 0 && after < limits.optInt("min"))
            return BELOW_MIN;
        if (limits.optInt("max") > 0 && after > limits.optInt("max"))
            return ABOVE_MAX;
        return WITHIN;
    }

    public boolean isWithinLimits(int status) {
        return status == WITHIN;
    }

    /**
     * Whether the cart's whole quantity after the change stays within the cart-wide limits; notes
     * in reachedMinMaxifyMaximumGeneralLimit whether it goes past the maximum.
     */
    public boolean isWithinGeneralLimits(List<CartProduct> cartItems, Activity activity, CartProduct item, String type, int quantity) {
        int total = 0;
        for (CartProduct line : cartItems)
            if (!line.hiddenProduct)
                total += line == item ? quantityAfter(item, type, quantity) : line.quantity;
        int min = settings().optInt("min_total"), max = settings().optInt("max_total");
        BoxLogicSettings.reachedMinMaxifyMaximumGeneralLimit = max > 0 && total > max;
        return !BoxLogicSettings.reachedMinMaxifyMaximumGeneralLimit && !(min > 0 && total < min);
    }

    public void showLimitAlert(Activity activity) {
        new AlertDialog.Builder(activity)
                .setMessage(LocalizationHelper.translate("minmaxify_limit_alert", activity.getString(R.string.minmaxify_limit_alert)))
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    /**
     * Sets a typed quantity, brought within the product's limits and at least 1.
     */
    public void applyQuantity(CartProduct item, int quantity, List<CartProduct> cartItems, Activity activity) {
        JSONObject limits = limitsOf(item);
        if (limits.optInt("max") > 0)
            quantity = Math.min(quantity, limits.optInt("max"));
        item.setQuantity(Math.max(quantity, Math.max(1, limits.optInt("min"))));
    }

    /**
     * Handles the steps that the product's minimum decides, and returns false for them: minus at
     * the minimum removes the line, plus below the minimum goes straight to it. A click while
     * another is being handled is dropped (false). Otherwise true: the caller makes the change.
     */
    public boolean handleQuantityChange(CartProduct item, int quantity, int position, List<CartProduct> cartItems, String type,
                                        AtomicInteger clickCount, AtomicBoolean inProgress,
                                        CartAdapter.CartActionListener listener, Activity activity) {
        if (!inProgress.compareAndSet(false, true))
            return false;
        try {
            int min = limitsOf(item).optInt("min");
            if (type.equals("minus") && min > 1 && item.quantity <= min) {
                listener.onRemoveItem(item, position);
                return false;
            }
            if (type.equals("plus") && min > 1 && item.quantity < min) {
                item.setQuantity(min);
                CartStore.updateProduct(item);
                listener.onQuantityChanged(cartItems, position, "Increment");
                return false;
            }
            return true;
        } finally {
            inProgress.set(false);
        }
    }
}
