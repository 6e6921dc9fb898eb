/*
 * Keeps the cart in ClickHelper's SQLite table, one row per line, and answers questions over it.
 * Reads order rows by line_id, the auto-increment key, so lines come back in the order they were
 * added. Quantities are summed per product over all of that product's lines. addToCart stores the
 * new row id in the product's lineId, and later updates and removals find the row through that id.
 * Some methods use a helper passed in by the caller; the others open and close their own helper on
 * the application context.
 */
package z6;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.qualaro.model.BoxLogicSettings;
import com.qualaro.model.CartProduct;
import com.qualaro.robin.kotlin.MyApplication;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import sb.AppUtils;

/**
 * Reads and writes the cart lines of ClickHelper's table.
 */
public final class CartStore {
    private CartStore() {
    }

    /**
     * The product ids of the cart's lines, comma-separated, "" for an empty cart.
     */
    public static String getCartProductIds(ClickHelper helper) {
        List<String> ids = new ArrayList<>();
        // A product split over several lines appears once per line, so lines for p1, p2, p1 give
        // "p1,p2,p1".
        try (Cursor c = helper.getReadableDatabase().rawQuery("SELECT product_id FROM cart ORDER BY line_id", null)) {
            while (c.moveToNext())
                ids.add(c.getString(0));
        }
        return String.join(",", ids);
    }

    public static List<CartProduct> getCartLines(ClickHelper helper) {
        List<CartProduct> lines = new ArrayList<>();
        try (Cursor c = helper.getReadableDatabase().rawQuery(
                "SELECT line_id, quantity, data FROM cart ORDER BY line_id", null)) {
            while (c.moveToNext()) {
                // The data column holds the product's JSON; lineId and quantity are set after
                // parsing, so the row's own columns win over anything in the JSON.
                CartProduct line = new CartProduct(new JSONObject(c.getString(2)));
                line.lineId = c.getLong(0);
                line.quantity = c.getInt(1);
                lines.add(line);
            }
        } catch (Exception e) {
            // A JSON parse or database failure is rethrown unchecked, so callers need not declare
            // it.
            throw new IllegalStateException(e);
        }
        return lines;
    }

    public static boolean isInCart(CartProduct product, ClickHelper helper) {
        return getCartQuantity(product, helper) > 0;
    }

    /**
     * The quantity of the product over all its lines.
     */
    public static int getCartQuantity(CartProduct product, ClickHelper helper) {
        try (Cursor c = helper.getReadableDatabase().rawQuery(
                "SELECT TOTAL(quantity) FROM cart WHERE product_id = ?", new String[]{product.productID})) {
            // SQLite's TOTAL gives 0.0 rather than NULL when no row matches, so a product not in
            // the cart reads 0; lines of 2 and 3 give 5.
            return c.moveToFirst() ? c.getInt(0) : 0;
        }
    }

    public static void addToCart(CartProduct product, ClickHelper helper, Context context) {
        ContentValues values = new ContentValues();
        values.put("product_id", product.productID);
        values.put("quantity", product.quantity);
        values.put("data", product.data.toString());
        // SQLiteDatabase.insert returns the new row id, or -1 on failure; keeping it lets
        // updateProduct and removeFromCart target exactly this line.
        product.lineId = helper.getWritableDatabase().insert(ClickHelper.TABLE, null, values);
    }

    public static void updateCartProduct(CartProduct product) {
        updateProduct(product);
    }

    /**
     * Saves the line's quantity; a product that is no cart line updates its product's lines.
     */
    public static void updateProduct(CartProduct product) {
        ContentValues values = new ContentValues();
        values.put("quantity", product.quantity);
        try (ClickHelper helper = new ClickHelper(MyApplication.appContext)) {
            // Row ids from AUTOINCREMENT start at 1, so lineId > 0 marks a stored line; otherwise
            // every line of the product gets the same quantity, e.g. 4 on each of its lines.
            if (product.lineId > 0)
                helper.getWritableDatabase().update(ClickHelper.TABLE, values, "line_id = ?",
                        new String[]{String.valueOf(product.lineId)});
            else
                helper.getWritableDatabase().update(ClickHelper.TABLE, values, "product_id = ?",
                        new String[]{product.productID});
        }
    }

    public static void removeFromCart(CartProduct product) {
        try (ClickHelper helper = new ClickHelper(MyApplication.appContext)) {
            // Only the row whose id equals lineId is deleted; a lineId of 0 or -1 matches no row.
            helper.getWritableDatabase().delete(ClickHelper.TABLE, "line_id = ?",
                    new String[]{String.valueOf(product.lineId)});
        }
    }

    /**
     * True when the cart's whole quantity has reached the restricted cart limit.
     */
    public static boolean isCartLimitReached(CartProduct product) {
        try (ClickHelper helper = new ClickHelper(MyApplication.appContext);
             Cursor c = helper.getReadableDatabase().rawQuery("SELECT TOTAL(quantity) FROM cart", null)) {
            // With an empty table TOTAL gives 0, so the result is then true only for a limit of 0
            // or below.
            return c.moveToFirst() && c.getInt(0) >= BoxLogicSettings.restricted_cart_limit;
        }
    }

    public static void showToast(Context context, String message) {
        AppUtils.showToast(context, message);
    }
}
