package com.qualaro.robin.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ks.kshopy.R;
import com.qualaro.ScreenTest;
import com.qualaro.model.AppConfig;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class ProductDetailsActivityTest extends ScreenTest {

    static ProductDetailsActivity open(String productId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductDetailsActivity.class).putExtra("productID", productId);
        return Robolectric.buildActivity(ProductDetailsActivity.class, intent).setup().get();
    }

    static View row(ProductDetailsActivity screen, int listId, int position) {
        ListView list = screen.findViewById(listId);
        return list.getChildAt(position);
    }

    static TextView text(View row, int id) {
        return row.findViewById(id);
    }

    ProductDetailsActivity linenShirt() {
        ProductDetailsActivity screen = open("p1");
        waitFor(() -> ((ListView) screen.findViewById(R.id.delivery_list)).getChildCount() == 2);
        assertEquals("Linen Shirt", text(screen.getWindow().getDecorView(), R.id.product_name).getText().toString());
        assertEquals("$24.50", text(screen.getWindow().getDecorView(), R.id.product_price).getText().toString());
        return screen;
    }

    @Test
    public void specificationValuesAreRenderedFromHtml() {
        View material = row(linenShirt(), R.id.spec_list, 0);
        assertEquals("Material", text(material, R.id.spec_name_textview).getText().toString());
        CharSequence value = text(material, R.id.spec_value_textview).getText();
        assertEquals("100% linen", value.toString());
        assertTrue(value instanceof Spanned && ((Spanned) value).getSpans(0, 4, Object.class).length > 0);
    }

    @Test
    public void discountRowsReadQuantityAndPrice() {
        assertEquals("3 or more for $9.5", text(row(linenShirt(), R.id.discount_list, 0), R.id.discount_description).getText().toString());
    }

    @Test
    public void deliveryRowsTickTheAvailableAndCrossTheOthers() {
        ProductDetailsActivity screen = linenShirt();
        View available = row(screen, R.id.delivery_list, 0), unavailable = row(screen, R.id.delivery_list, 1);
        assertEquals("Delivery in 2 days", text(available, R.id.delivery_text).getText().toString());
        assertEquals(R.drawable.ic_done_green, shadowOf(((ImageView) available.findViewById(R.id.available_img)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.ic_close_red, shadowOf(((ImageView) unavailable.findViewById(R.id.available_img)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void extraDetailsShowBoldTitlesAndEmptyMissingValues() {
        RecyclerView details = linenShirt().findViewById(R.id.extra_details_list);
        assertEquals("SKU", text(details.getChildAt(0), R.id.desc_title).getText().toString());
        assertEquals(AppConfig.TYPEFACE_BOLD, text(details.getChildAt(0), R.id.desc_title).getTypeface());
        assertEquals("LS-01", text(details.getChildAt(0), R.id.desc_value).getText().toString());
        assertEquals(AppConfig.TYPEFACE_DEFAULT, text(details.getChildAt(0), R.id.desc_value).getTypeface());

        ProductDetailsActivity denim = open("p2");
        RecyclerView care = denim.findViewById(R.id.extra_details_list);
        waitFor(() -> care.getChildCount() == 1);
        assertEquals("Care", text(care.getChildAt(0), R.id.desc_title).getText().toString());
        assertEquals("", text(care.getChildAt(0), R.id.desc_value).getText().toString());
    }

    @Test
    public void anUnknownProductShowsTheBackendsError() {
        ProductDetailsActivity screen = open("p99");
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("No product p99", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(screen.getWindow().getDecorView(), R.id.product_name).getText().toString());
    }
}
