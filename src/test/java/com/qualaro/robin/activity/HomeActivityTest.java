package com.qualaro.robin.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ks.kshopy.R;
import com.qualaro.ScreenTest;
import com.qualaro.model.BoxLogicSettings;
import com.qualaro.model.SessionManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class HomeActivityTest extends ScreenTest {

    HomeActivity launch() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        waitFor(() -> ((ListView) home.findViewById(R.id.blog_list)).getChildCount() == 2
                && ((RecyclerView) home.findViewById(R.id.widget_list)).getChildCount() == 1
                && ((RecyclerView) home.findViewById(R.id.sub_collection_list)).getChildCount() == 2);
        return home;
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void subCollectionChipsTakeTheSettingsColour() {
        RecyclerView chips = launch().findViewById(R.id.sub_collection_list);
        assertEquals("Women", text(chips.getChildAt(1), R.id.sub_colection_text));
        GradientDrawable shape = (GradientDrawable) chips.getChildAt(0).findViewById(R.id.sub_colection_text).getBackground();
        assertEquals(0xFF3949AB, shape.getColor().getDefaultColor());
    }

    @Test
    public void widgetShowsTranslatedTitleAndProductCards() {
        View widget = ((RecyclerView) launch().findViewById(R.id.widget_list)).getChildAt(0);
        assertEquals("Trending now", text(widget, R.id.widgetTitle));
        RecyclerView cards = widget.findViewById(R.id.rvWidgetList);
        assertEquals(3, cards.getAdapter().getItemCount());
        assertEquals("Linen Shirt", text(cards.getChildAt(0), R.id.productTitle));
        assertEquals("$24.50", text(cards.getChildAt(0), R.id.productSellingPrice));
    }

    @Test
    public void blogRowsFollowTheBlogOptions() throws Exception {
        BoxLogicSettings.addonConfigJson.put("blog", new JSONObject()
                .put("show_author", false).put("show_timestamp", true).put("title_auto_caps", true).put("lines", 2));
        ListView blogs = launch().findViewById(R.id.blog_list);
        View first = blogs.getChildAt(0), second = blogs.getChildAt(1);
        assertEquals("SUMMER PICKS", text(first, R.id.blog_list_text));
        assertEquals(View.GONE, first.findViewById(R.id.author_text).getVisibility());
        assertEquals("2026-06-01", text(first, R.id.created_at_text));
        assertEquals("Light linen shirts for hot days.", text(first, R.id.description_text));
        assertEquals(View.VISIBLE, first.findViewById(R.id.blog_image).getVisibility());
        assertEquals(View.GONE, second.findViewById(R.id.blog_image).getVisibility());
    }

    @Test
    public void aBlogEntryMissingAKeyKeepsTheLaterOptionsAtTheirDefaults() throws Exception {
        BoxLogicSettings.addonConfigJson.put("blog", new JSONObject().put("show_author", false).put("title_auto_caps", true));
        View first = ((ListView) launch().findViewById(R.id.blog_list)).getChildAt(0);
        assertEquals(View.GONE, first.findViewById(R.id.author_text).getVisibility());
        assertEquals(View.VISIBLE, first.findViewById(R.id.created_at_text).getVisibility());
        assertEquals("Summer picks", text(first, R.id.blog_list_text));
        assertEquals(3, ((TextView) first.findViewById(R.id.description_text)).getMaxLines());
    }

    @Test
    public void tappingACardPostsTheClickedEventAndOpensTheProduct() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences(SessionManager.PREFS, 0).edit().putString("user_id", "u7").commit();
        HomeActivity home = launch();
        RecyclerView cards = ((RecyclerView) home.findViewById(R.id.widget_list)).getChildAt(0).findViewById(R.id.rvWidgetList);
        cards.getChildAt(1).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(ProductDetailsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("Recently Viewed", intent.getStringExtra("source"));
        assertEquals("p2", intent.getStringExtra("productID"));
        assertFalse(intent.getBooleanExtra("eventTag", true));
        cards.getChildAt(0).performClick();
        JSONArray[] events = new JSONArray[1];
        waitFor(() -> {
            try {
                return (events[0] = recordedEvents()).length() == 2;
            } catch (Exception e) {
                return false;
            }
        });
        JSONObject untagged = events[0].getJSONObject(0), tagged = events[0].getJSONObject(1);
        if (!untagged.getString("productid").equals("p2")) {
            untagged = tagged;
            tagged = events[0].getJSONObject(0);
        }
        assertEquals("kshopy", untagged.getString("appid"));
        assertEquals("clicked", untagged.getString("eventtype"));
        assertEquals("Home", untagged.getString("pagetype"));
        assertEquals("", untagged.getString("cartproductids"));
        assertFalse(untagged.getString("deviceid").isEmpty());
        assertFalse(untagged.getString("triggeredat").isEmpty());
        // Only a tagged product sends the signed-in customer.
        assertEquals("", untagged.getString("customerid"));
        assertEquals("p1", tagged.getString("productid"));
        assertEquals("u7", tagged.getString("customerid"));
        assertTrue(tagged.getString("deviceid").equals(untagged.getString("deviceid")));
    }
}
