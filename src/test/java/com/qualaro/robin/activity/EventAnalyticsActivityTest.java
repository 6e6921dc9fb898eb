package com.qualaro.robin.activity;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ks.kshopy.R;
import com.qualaro.ScreenTest;

import org.junit.Test;
import org.robolectric.Robolectric;

public class EventAnalyticsActivityTest extends ScreenTest {

    static String row(RecyclerView events, int fromEnd) {
        View row = events.getLayoutManager().findViewByPosition(events.getAdapter().getItemCount() - fromEnd);
        return ((TextView) row.findViewById(R.id.tvName)).getText() + " = " + ((TextView) row.findViewById(R.id.tvValue)).getText();
    }

    @Test
    public void showsTheAddToCartAndIncrementEvents() {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        EditText field = search.findViewById(R.id.search_field);
        field.setText("socks");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView results = search.findViewById(R.id.result_list);
        waitFor(() -> results.getChildCount() == 1);
        results.getChildAt(0).findViewById(R.id.ivSearchProductAddToCart).performClick();

        CartActivity cart = Robolectric.buildActivity(CartActivity.class).setup().get();
        ListView lines = cart.findViewById(R.id.cart_list);
        waitFor(() -> lines.getChildCount() == 1);
        lines.getChildAt(0).findViewById(R.id.plus_iv).performClick();

        RecyclerView events = Robolectric.buildActivity(EventAnalyticsActivity.class).setup().get().findViewById(R.id.event_list);
        events.scrollToPosition(events.getAdapter().getItemCount() - 1);
        waitFor(() -> events.getLayoutManager().findViewByPosition(events.getAdapter().getItemCount() - 1) != null);
        assertEquals("add_to_cart = page: search", row(events, 3));
        assertEquals("product_added = product_id: p4", row(events, 2));
        assertEquals("cart_increment = product_id: p4", row(events, 1));
    }
}
