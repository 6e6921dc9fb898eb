package com.qualaro.robin.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ks.kshopy.R;
import com.qualaro.ScreenTest;
import com.qualaro.model.AppConfig;
import com.qualaro.model.BoxLogicSettings;
import com.qualaro.model.CartProduct;
import com.qualaro.robin.kotlin.MyApplication;
import com.qualaro.widget.verticallist.cart.CartAdapter;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import j6.EventTracker;
import n6.QuantityBreakHelper;
import z6.CartStore;
import z6.ClickHelper;

public class CartActivityTest extends ScreenTest {
    /**
     * The application context used to open the cart database for seeding and for reading back.
     */
    final Application app = RuntimeEnvironment.getApplication();
    CartActivity screen;
    /**
     * Callback names in call order; onQuantityChanged also carries its third argument, as in
     * "onQuantityChanged Increment".
     */
    final List<String> told = new ArrayList<>();

    /**
     * The JSON uses single quotes, which org.json accepts; the quantity is set before insertion,
     * so it is what gets stored.
     */
    void add(String json, int quantity) throws Exception {
        CartProduct line = new CartProduct(new JSONObject(json));
        line.quantity = quantity;
        try (ClickHelper helper = new ClickHelper(app)) {
            CartStore.addToCart(line, helper, app);
        }
    }

    /**
     * Opens the cart and records what the adapter tells the screen.
     */
    void open(int rows) {
        screen = Robolectric.buildActivity(CartActivity.class).setup().get();
        // The listener is replaced only after the rows are shown, so callbacks during the first
        // load are not recorded.
        waitFor(() -> list().getChildCount() == rows);
        screen.adapter.setListener((CartAdapter.CartActionListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{CartAdapter.CartActionListener.class}, (proxy, method, args) -> {
                    // An empty third argument leaves a trailing space, as in "onQuantityChanged ".
                    told.add(method.getName() + (method.getName().equals("onQuantityChanged") ? " " + args[2] : ""));
                    // Forwarding keeps the screen's own behaviour; method.invoke needs screen to
                    // implement CartActionListener.
                    return method.invoke(screen, args);
                }));
    }

    ListView list() {
        return screen.findViewById(R.id.cart_list);
    }

    View row(int position) {
        // The index is among the rows shown, which differs from the adapter position once the list
        // scrolls.
        return list().getChildAt(position);
    }

    String text(int position, int id) {
        return ((TextView) row(position).findViewById(id)).getText().toString();
    }

    String subtotal() {
        return ((TextView) screen.findViewById(R.id.subtotal_text)).getText().toString();
    }

    void tap(int position, int id) {
        row(position).findViewById(id).performClick();
        // A condition that is already true idles the main looper exactly once, running the work
        // the click posted.
        waitFor(() -> true);
    }

    /**
     * Reads what was saved, in line order, rather than what the rows show.
     */
    List<Integer> stored() {
        List<Integer> quantities = new ArrayList<>();
        try (ClickHelper helper = new ClickHelper(app)) {
            for (CartProduct line : CartStore.getCartLines(helper))
                quantities.add(line.quantity);
        }
        return quantities;
    }

    @Test
    public void aLineShowsItsDetailsAndPrices() throws Exception {
        add("{'id':'p1','name':'Linen Shirt','price':10,'retail_price':15,'stock':10,'shipping_time':'Ships <b>today</b>',"
                + "'option_title':'Blue^,^Large','hidden_products':[{'id':'h1','price':2}],"
                + "'custom_attributes':{'Engraving':'KS','_ref':'x','campaign_id':'c','gift_wrap_id':'g'}}", 3);
        add("{'id':'h1','name':'Gift wrap','price':2,'stock':10,'hidden':true}", 3);
        add("{'id':'p4','name':'Wool Socks','price':6,'stock':50,'extra_values':'READONLY'}", 1);
        open(3);
        assertEquals("Linen Shirt", text(0, R.id.productName));
        // The markup is dropped from the shipping text, which takes the accent colour.
        assertEquals("Ships today", text(0, R.id.shipping_time_textview));
        assertEquals(Color.parseColor(AppConfig.ACCENT_COLOR), ((TextView) row(0).findViewById(R.id.shipping_time_textview)).getCurrentTextColor());
        assertEquals("3", text(0, R.id.quantity));
        // The option title splits on "^,^" into dashed lines, followed by the custom attributes;
        // "_ref", "campaign_id" and "gift_wrap_id" are not listed.
        assertEquals("- Blue\n- Large\nEngraving: KS", text(0, R.id.variant_title_tv).trim());
        // The expected prices include the linked hidden product's price of 2: 10 + 2 = 12, and
        // retail 15 + 2 = 17.
        assertEquals("$12.00", text(0, R.id.selling_price_tv));
        TextView retail = row(0).findViewById(R.id.retail_price_tv);
        assertEquals("$17.00", retail.getText().toString());
        assertTrue((retail.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        // The hidden product's row has no name view, so it is built from another layout.
        assertNull(row(1).findViewById(R.id.productName));
        assertEquals(View.GONE, row(2).findViewById(R.id.retail_price_tv).getVisibility());
        // 3 × 10 + 3 × 2 + 1 × 6 = 42.
        assertEquals("Subtotal: $42.00", subtotal());
        // The READONLY line hides all three quantity and menu controls.
        for (int control : new int[]{R.id.minus_iv, R.id.plus_iv, R.id.overflow_imageview})
            assertEquals(View.GONE, row(2).findViewById(control).getVisibility());

        BoxLogicSettings.showLineItemPriceInCart = true;
        MyApplication.settings.getJSONObject("currency_conversion").put("enabled", true).put("rate", 0.5);
        // Rebinding with the existing row as the recycled view refreshes it in place without
        // rebuilding the list.
        screen.adapter.getView(0, row(0), list());
        // With line prices and a rate of 0.5: 12 × 3 × 0.5 = 18, and retail 17 × 3 × 0.5 = 25.50.
        assertEquals("€18.00", text(0, R.id.selling_price_tv));
        assertEquals("€25.50", text(0, R.id.retail_price_tv));
        screen.onItemsUpdated(null);
        // 42 × 0.5 = 21.
        assertEquals("Subtotal: €21.00", subtotal());
    }

    @Test
    public void plusAndMinusChangeTheQuantityWithinStock() throws Exception {
        add("{'id':'p2','name':'Denim Shirt','price':32,'stock':2}", 1);
        open(1);
        tap(0, R.id.plus_iv);
        assertEquals(List.of(2), stored());
        assertEquals("cart_increment", EventTracker.INSTANCE.getEvents().get(EventTracker.INSTANCE.getEvents().size() - 1).getName());
        tap(0, R.id.plus_iv);
        // With stock 2 the second plus is refused, so the stored quantity stays at 2.
        assertEquals("No more of this product is in stock", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of(2), stored());
        // The refused plus still reports onQuantityChanged, with an empty third argument.
        assertEquals(List.of("onItemsUpdated", "onQuantityChanged Increment", "onQuantityChanged "), told);
        tap(0, R.id.minus_iv);
        assertEquals(List.of(1), stored());
        tap(0, R.id.minus_iv);
        // Minus at quantity 1 deletes the line, and its row leaves the list.
        assertEquals(List.of(), stored());
        assertEquals(0, list().getChildCount());
    }

    /**
     * Scrolls the cart to its end: rows that leave the top come back below for other lines. The
     * last row shown is returned.
     */
    int scrollToEnd() {
        // At most 20 scrolls of 200 px; it stops once the last adapter position is visible.
        for (int i = 0; i < 20 && list().getLastVisiblePosition() < list().getCount() - 1; i++)
            list().scrollListBy(200);
        return list().getChildCount() - 1;
    }

    @Test
    public void aRecycledRowChangesItsOwnLine() throws Exception {
        // Only the last line has no linked hidden product, so only its quantity can be typed.
        for (int i = 0; i < 15; i++)
            add("{'id':'q" + i + "','name':'Item " + i + "','price':1,'stock':10" + (i < 14 ? ",'hidden_products':[{'id':'h'}]}" : "}"), 1);
        screen = Robolectric.buildActivity(CartActivity.class).setup().get();
        // Only some of the 15 rows fit on screen, so any row at all means the list has loaded.
        waitFor(() -> list().getChildCount() > 0);
        int last = scrollToEnd();
        assertEquals("Item 14", text(last, R.id.productName));
        tap(last, R.id.plus_iv);
        assertEquals(2, (int) stored().get(14));
        // Scrolls again so the index points at the last row after the tap has redrawn the list.
        type(scrollToEnd(), "4");
        assertEquals(4, (int) stored().get(14));
        // The other 14 lines are untouched, which shows the recycled row wrote to no earlier line.
        assertEquals(Collections.nCopies(14, 1), stored().subList(0, 14));
    }

    void type(String quantity) {
        type(0, quantity);
    }

    void type(int position, String quantity) {
        EditText field = row(position).findViewById(R.id.quantity);
        field.requestFocus();
        field.setText(quantity);
        waitFor(() -> true);
    }

    @Test
    public void aTypedQuantityIsClampedSavedAndRepriced() throws Exception {
        add("{'id':'p2','name':'Denim Shirt','price':32,'stock':5}", 2);
        open(1);
        // 0 is raised to the minimum of 1.
        type("0");
        assertEquals(List.of(1), stored());
        // 99 is cut to the stock of 5, and the field shows the clamped value.
        type("99");
        assertEquals(List.of(5), stored());
        assertEquals("5", text(0, R.id.quantity));
        assertTrue(ShadowLog.getLogsForTag("KShopy").isEmpty());
        // 5 × 32 = 160.
        assertEquals("Subtotal: $160.00", subtotal());
        // A non-number leaves the saved quantity as it was.
        type("a");
        assertEquals(List.of(5), stored());
    }

    /**
     * Taps the shown popup menu's item with that title.
     */
    static void tapMenuItem(String title) {
        View item = null;
        // The popup menu has its own window, so every window is searched and the first match is
        // kept.
        for (View window : WindowManagerGlobal.getInstance().getWindowViews())
            item = item != null ? item : find(window, title);
        // Climbs to the list item, the AdapterView's direct child, whose position the click needs.
        while (!(item.getParent() instanceof AdapterView))
            item = (View) item.getParent();
        AdapterView<?> menu = (AdapterView<?>) item.getParent();
        int position = menu.getPositionForView(item);
        menu.performItemClick(item, position, position);
        waitFor(() -> true);
    }

    static View find(View view, String title) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(title))
            return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), title);
            if (found != null)
                return found;
        }
        return null;
    }

    @Test
    public void theOverflowMenuViewsOrRemovesTheLine() throws Exception {
        // The translation renames the remove item, so the menu is found as "Delete".
        MyApplication.settings.getJSONObject("translations").put("cart_remove_product", "Delete");
        add("{'id':'p2','name':'Denim Shirt','price':32,'stock':5}", 1);
        open(1);
        tap(0, R.id.overflow_imageview);
        tapMenuItem("View product");
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(ProductDetailsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("p2", intent.getStringExtra("productID"));
        tap(0, R.id.overflow_imageview);
        tapMenuItem("Delete");
        assertEquals(List.of(), stored());
    }

    @Test
    public void theBoxLineHoldsTheOtherLinesWeight() throws Exception {
        // The expected numbers tie the box line to its weight: with 2 of weight 12 the box shows
        // 5, with 1 it shows 3.
        BoxLogicSettings.boxLogicEnabled = BoxLogicSettings.boxLogicAndroidEnabled = true;
        BoxLogicSettings.boxProduct = new CartProduct(new JSONObject("{'id':'box'}"));
        add("{'id':'box','name':'Box','price':3,'stock':100,'custom_attributes':{'isBoxProduct':'yes'}}", 1);
        add("{'id':'p1','name':'Linen Shirt','price':24.5,'stock':10,'weight':12}", 2);
        open(2);
        assertEquals("5", text(0, R.id.quantity));
        assertEquals("FREE", text(0, R.id.selling_price_tv));
        assertEquals(List.of(5, 2), stored());
        tap(1, R.id.minus_iv);
        assertEquals("3", text(0, R.id.quantity));
        // The box is free, so only 1 × 24.50 counts.
        assertEquals("Subtotal: $24.50", subtotal());
        BoxLogicSettings.showFreeEnabled = false;
        tap(1, R.id.plus_iv);
        // With FREE display off the box is charged: 2 × 24.50 + 5 × 3 = 64.
        assertEquals("Subtotal: $64.00", subtotal());
        tap(1, R.id.minus_iv);
        told.clear();
        // Taking the last weighted line to zero asks to remove the box, and the cart ends empty.
        tap(1, R.id.minus_iv);
        assertEquals(List.of("onBoxProductRemoveRequested"), told);
        assertEquals(List.of(), stored());
    }

    @Test
    public void limitRulesStopPlus() throws Exception {
        BoxLogicSettings.restrictCartLimitEnabled = true;
        // The cart already holds 2, the restricted limit, so plus is refused with a toast.
        BoxLogicSettings.restricted_cart_limit = 2;
        add("{'id':'p4','name':'Wool Socks','price':6,'stock':50}", 2);
        open(1);
        tap(0, R.id.plus_iv);
        assertEquals("Your cart has reached its limit", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of(2), stored());

        // Past the product's maximum and the cart's: an alert, and no change.
        BoxLogicSettings.restrictCartLimitEnabled = false;
        BoxLogicSettings.minMaxifyEnabled = true;
        JSONObject minMaxify = MyApplication.settings.getJSONObject("minmaxify");
        // Both the product's maximum of 2 and the cart's total of 2 are already reached.
        minMaxify.put("max_total", 2).put("products", new JSONObject("{'p4':{'max':2}}"));
        tap(0, R.id.plus_iv);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(List.of(2), stored());
        // Below the cart's minimum but not past its maximum: the alert shows and plus goes on.
        ShadowDialog.getLatestDialog().dismiss();
        minMaxify.put("max_total", 0).put("min_total", 5);
        tap(0, R.id.plus_iv);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(List.of(3), stored());
    }

    @Test
    public void aMultipleAboveStockIsRefused() throws Exception {
        BoxLogicSettings.minMaxifyEnabled = true;
        // One more multiple would give 8 + 3 = 11, above the stock of 10.
        add("{'id':'p4','name':'Wool Socks','price':6,'stock':10,'multiple':3}", 8);
        open(1);
        tap(0, R.id.plus_iv);
        assertEquals("No more of this product is in stock", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of(8), stored());
    }

    @Test
    public void quantityBreakTiersMoveOtherLinesPrices() throws Exception {
        BoxLogicSettings.quantityBreaksEnabled = QuantityBreakHelper.isActive = true;
        // One tier for p1: from 3 pieces the price drops to 20, under the title "3+ pack".
        MyApplication.settings.put("quantity_breaks", new JSONObject()
                .put("p1", new JSONArray("[{'min_quantity':3,'price':20,'title':'3+ pack','variant_id':'v3'}]")));
        add("{'id':'p1','name':'Linen Shirt','price':24.5,'stock':10,'option_title':'S'}", 1);
        add("{'id':'p1','name':'Linen Shirt','price':24.5,'stock':10,'option_title':'M'}", 1);
        open(2);
        assertEquals("$24.50", text(1, R.id.selling_price_tv));
        tap(0, R.id.plus_iv);
        // Plus on the first line brings p1 to 2 + 1 = 3 pieces over both lines, so the other line
        // moves to the tier price and title.
        assertEquals("$20.00", text(1, R.id.selling_price_tv));
        assertEquals("- 3+ pack", text(1, R.id.variant_title_tv).trim());
    }

    @Test
    public void kartRocketTakesPriceAndStockFromTheBackend() throws Exception {
        // The expected price of 24.50 and a plus past the stored stock of 2 both come from the
        // backend's sample data, not from the line's JSON.
        AppConfig.STORE_PLATFORM = "KartRocket";
        add("{'id':'p1','name':'Linen Shirt','price':30,'stock':2}", 2);
        open(1);
        assertEquals("$24.50", text(0, R.id.selling_price_tv));
        tap(0, R.id.plus_iv);
        assertEquals(List.of(3), stored());
    }

    @Test
    public void zapietLabelsFollowTheDeliveryOption() throws Exception {
        BoxLogicSettings.zapietDeliveryOptionsEnabled = true;
        add("{'id':'p1','price':1,'stock':5,'delivery_option':1}", 1);
        add("{'id':'p2','price':1,'stock':5,'delivery_option':2}", 1);
        add("{'id':'p3','price':1,'stock':5,'delivery_option':0}", 1);
        add("{'id':'p4','price':1,'stock':5,'delivery_option':1,'conditional_delivery':true}", 1);
        open(4);
        // Options 1, 2 and 0 give the delivery, pickup and shipping messages, while conditional
        // delivery hides the message.
        assertEquals("Not available for delivery", text(0, R.id.zapiet_availability_message));
        assertEquals("Not available for pickup", text(1, R.id.zapiet_availability_message));
        assertEquals("Not available for shipping", text(2, R.id.zapiet_availability_message));
        assertEquals(View.GONE, row(3).findViewById(R.id.zapiet_availability_message).getVisibility());
    }
}
