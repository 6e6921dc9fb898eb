/*
 * Robolectric tests of the checkout flow: picking a state on the address screen, the order summary
 * rows, and the shipping method rows. Lines are put in the cart database through CartStore, and
 * static settings in BoxLogicSettings and MyApplication.settings are set directly, before the
 * screen under test is built and reads them. Screens come from Robolectric.buildActivity, and
 * waitFor holds each test until the screen has shown what it asserts on.
 */
package com.qualaro.robin.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ks.kshopy.R;
import com.qualaro.ScreenTest;
import com.qualaro.model.BoxLogicSettings;
import com.qualaro.model.CartItem;
import com.qualaro.model.CartProduct;
import com.qualaro.robin.kotlin.MyApplication;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

import app.adapters.ShippingMethodAdapter;
import z6.CartStore;
import z6.ClickHelper;

public class CheckoutFlowTest extends ScreenTest {

    /**
     * Stores a line the way the app does. The quantity is set first because the constructor leaves
     * it at 0. The helper is closed once the add returns. The single-quoted JSON here and below is
     * accepted by org.json.
     */
    static void add(String json, int quantity) throws Exception {
        CartProduct line = new CartProduct(new JSONObject(json));
        line.quantity = quantity;
        try (ClickHelper helper = new ClickHelper(RuntimeEnvironment.getApplication())) {
            CartStore.addToCart(line, helper, RuntimeEnvironment.getApplication());
        }
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Waits until the shipping list holds two rows, so a caller can read both rows as soon as this
     * returns.
     */
    CheckoutActivity checkout() {
        CheckoutActivity screen = Robolectric.buildActivity(CheckoutActivity.class).setup().get();
        waitFor(() -> ((ListView) screen.findViewById(R.id.shipping_list)).getChildCount() == 2);
        return screen;
    }

    @Test
    public void pickingAStateClosesTheDialogAndFillsTheField() {
        NewAddressActivity screen = Robolectric.buildActivity(NewAddressActivity.class).setup().get();
        screen.findViewById(R.id.state_field).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The picker is a dialog, and the first child of its content view is the list of states.
        ListView states = (ListView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(3, states.getCount());
        states.getChildAt(1).findViewById(R.id.textView_countryName).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("Kerala", text(screen.getWindow().getDecorView(), R.id.state_field));
    }

    @Test
    public void orderSummaryRowsShowQuantityLabelAndPrice() throws Exception {
        // The row's quantity label is read from the settings' translations, so it has to be set
        // before the screen is built.
        MyApplication.settings.getJSONObject("translations").put("quantity_label", "Pieces:");
        BoxLogicSettings.boxLogicEnabled = BoxLogicSettings.boxLogicAndroidEnabled = true;
        // The box line is recognised by its id alone, so the line added below with id 'box'
        // becomes the box row.
        BoxLogicSettings.boxProduct = new CartProduct(new JSONObject("{'id':'box'}"));
        add("{'id':'p1','name':'Linen Shirt','price':24.5,'stock':10}", 2);
        add("{'id':'box','name':'Box','price':3,'stock':100}", 1);
        ListView summary = checkout().findViewById(R.id.order_summary_list);
        View shirt = summary.getChildAt(0), box = summary.getChildAt(1);
        assertEquals("Linen Shirt", text(shirt, R.id.item_name_textview));
        assertEquals("2", text(shirt, R.id.item_quantity_textview));
        assertEquals("Pieces:", text(shirt, R.id.tvQuantityText));
        // The price column shows the unit price, 24.5, and not the line total of 2 × 24.5 = 49.
        assertEquals("$24.50", text(shirt, R.id.item_price_textview));
        assertEquals("FREE", text(box, R.id.item_price_textview));
        assertEquals(0xFFFFF3E0, ((ColorDrawable) box.getBackground()).getColor());
        // Not shown free, the box row shows its own price.
        BoxLogicSettings.showFreeEnabled = false;
        // Passing the existing row as the recycled view rebinds that same view, so the reference
        // box now shows the new text.
        summary.getAdapter().getView(1, box, summary);
        assertEquals("$3.00", text(box, R.id.item_price_textview));
    }

    @Test
    public void shippingRowsCheckOnlyTheTappedMethod() {
        ListView methods = checkout().findViewById(R.id.shipping_list);
        RadioButton standard = (RadioButton) methods.getChildAt(0).findViewById(R.id.shipping_radiobutton);
        RadioButton express = (RadioButton) methods.getChildAt(1).findViewById(R.id.shipping_radiobutton);
        assertEquals("Standard - $4.99", standard.getText().toString());
        assertEquals("Express - $12.50", express.getText().toString());
        assertTrue(standard.isChecked() && !express.isChecked());
        // Taps the second row, Express, through the list's item click, just as a user's tap would.
        methods.performItemClick(methods.getChildAt(1), 1, 1);
        waitFor(() -> true);
        assertTrue(!standard.isChecked() && express.isChecked());
    }

    @Test
    public void aNonNumericShippingPriceLeavesTheRowAndLogsTheError() throws Exception {
        ListView methods = checkout().findViewById(R.id.shipping_list);
        // A price that is not a number leaves the row's label empty. The NumberFormatException is
        // logged under the tag that MyApplicationKt uses, which is where the assertion below finds
        // it.
        List<CartItem> free = List.of(new CartItem(new JSONObject("{'title':'Pickup','price':'free'}")));
        View row = new ShippingMethodAdapter(methods.getContext(), free).getView(0, null, methods);
        assertEquals("", text(row, R.id.shipping_radiobutton));
        assertTrue(ShadowLog.getLogsForTag("KShopy").stream().anyMatch(log -> log.throwable instanceof NumberFormatException));
    }
}
