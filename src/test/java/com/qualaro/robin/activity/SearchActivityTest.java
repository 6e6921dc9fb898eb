package com.qualaro.robin.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ks.kshopy.R;
import com.qualaro.ScreenTest;
import com.qualaro.model.AppConfig;
import com.qualaro.model.BoxLogicSettings;
import com.qualaro.model.CartProduct;
import com.qualaro.model.EventParameter;
import com.qualaro.model.SearchKeyword;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import app.adapters.SearchKeywordAdapter;
import app.adapters.SearchSuggestionAdapter;
import j6.EventTracker;
import z6.CartStore;
import z6.ClickHelper;

public class SearchActivityTest extends ScreenTest {
    SearchActivity screen;

    SearchActivity open() {
        return screen = Robolectric.buildActivity(SearchActivity.class).setup().get();
    }

    ListView results() {
        return screen.findViewById(R.id.result_list);
    }

    String name(int row) {
        return ((TextView) results().getChildAt(row).findViewById(R.id.suggestion_product_textview)).getText().toString();
    }

    /**
     * Types the keyword and waits until the results start with firstName.
     */
    void search(String keyword, String firstName) {
        EditText field = screen.findViewById(R.id.search_field);
        field.setText(keyword);
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> results().getChildCount() > 0 && name(0).equals(firstName));
    }

    void tapAdd(int row) {
        results().getChildAt(row).findViewById(R.id.ivSearchProductAddToCart).performClick();
        waitFor(() -> true);
    }

    static int cartQuantity(String productId) throws Exception {
        return CartStore.getCartQuantity(new CartProduct(new JSONObject().put("id", productId)), new ClickHelper(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void aSavedKeywordTappedSearchesForIt() {
        RuntimeEnvironment.getApplication().getSharedPreferences("search", 0).edit().putString("keywords", "[\"shirt\"]").commit();
        open();
        ((ListView) screen.findViewById(R.id.keyword_list)).getChildAt(0).findViewById(R.id.imgUnSubscribe).performClick();
        waitFor(() -> results().getChildCount() == 2);
        assertEquals("shirt", ((EditText) screen.findViewById(R.id.search_field)).getText().toString());
        // Built with the activity as its context, the adapter hands the keyword to the activity.
        List<SearchKeyword> keywords = new ArrayList<>(List.of(new SearchKeyword("tote")));
        new SearchKeywordAdapter(screen, keywords, false, null).getView(0, null, results())
                .findViewById(R.id.imgUnSubscribe).performClick();
        waitFor(() -> results().getChildCount() == 1 && name(0).equals("Canvas Tote"));
        View savedRow = ((ListView) screen.findViewById(R.id.keyword_list)).getChildAt(0);
        assertEquals("tote", ((TextView) savedRow.findViewById(R.id.key_text)).getText().toString());
    }

    @Test
    public void resultsShowNameAndPriceUnlessHidden() {
        open();
        search("shirt", "Denim Shirt");
        TextView denimPrice = results().getChildAt(0).findViewById(R.id.price_text);
        TextView linenPrice = results().getChildAt(1).findViewById(R.id.price_text);
        assertEquals(View.GONE, denimPrice.getVisibility());
        assertEquals("$24.50", linenPrice.getText().toString());
        assertEquals(Color.parseColor(AppConfig.ACCENT_COLOR), linenPrice.getCurrentTextColor());
        assertEquals(View.VISIBLE, linenPrice.getVisibility());
        BoxLogicSettings.lockedRouteHidePrice = true;
        results().getAdapter().getView(1, results().getChildAt(1), results());
        assertEquals(View.INVISIBLE, linenPrice.getVisibility());
    }

    @Test
    public void theScreenListsEveryResultAndALimitedListThree() {
        open();
        search("s", "Canvas Tote");
        SearchSuggestionAdapter adapter = (SearchSuggestionAdapter) results().getAdapter();
        assertEquals(4, adapter.getCount());
        adapter.setLimited(true);
        assertEquals(3, adapter.getCount());
    }

    @Test
    public void aSortOptionTappedIsHighlightedAndReordersTheResults() {
        open();
        search("shirt", "Denim Shirt");
        ListView sort = screen.findViewById(R.id.sort_list);
        sort.performItemClick(sort.getChildAt(1), 1, 1);
        waitFor(() -> name(0).equals("Linen Shirt"));
        TextView lowToHigh = sort.getChildAt(1).findViewById(R.id.sort_params_textview);
        assertEquals(Color.parseColor(AppConfig.ACCENT_COLOR), lowToHigh.getCurrentTextColor());
        assertEquals(AppConfig.TYPEFACE_BOLD, lowToHigh.getTypeface());
        assertEquals("Denim Shirt", name(1));
    }

    @Test
    public void addOpensAProductWithoutPlusMinusView() throws Exception {
        open();
        search("tote", "Canvas Tote");
        tapAdd(0);
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(ProductDetailsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("p3", intent.getStringExtra("productID"));
        assertEquals(0, cartQuantity("p3"));
    }

    @Test
    public void addPutsANewProductInTheCartThenRaisesIt() throws Exception {
        open();
        search("socks", "Wool Socks");
        tapAdd(0);
        assertEquals(1, cartQuantity("p4"));
        assertEquals("Product added to cart", ShadowToast.getTextOfLatestToast());
        EventParameter event = EventTracker.INSTANCE.getEvents().get(EventTracker.INSTANCE.getEvents().size() - 2);
        assertEquals("add_to_cart", event.getName());
        assertEquals("page: search", event.getValue());
        ArrayList<View> menuItems = new ArrayList<>();
        screen.getWindow().getDecorView().findViewsWithText(menuItems, "Cart (1)", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, menuItems.size());

        tapAdd(0);
        assertEquals(2, cartQuantity("p4"));
        assertEquals("Your cart now holds 2 of this product", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void addAtTheStockLimitOnlyToasts() throws Exception {
        open();
        search("denim", "Denim Shirt");
        for (int i = 0; i < 6; i++)
            tapAdd(0);
        assertEquals(5, cartQuantity("p2"));
        assertEquals("No more of this product is in stock", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowToast.shownToastCount() == 6);
        // Searched anew, the product counts from what the cart holds.
        open();
        search("denim", "Denim Shirt");
        tapAdd(0);
        assertEquals(5, cartQuantity("p2"));
        assertEquals("No more of this product is in stock", ShadowToast.getTextOfLatestToast());
    }
}
