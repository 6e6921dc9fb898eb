/*
 * Builds the launcher from three separate backend loads: sub-collections in a horizontal list,
 * widgets in a vertical list and blogs in a ListView. Each load sets its list's adapter only when
 * its own answer arrives, so the lists may fill in any order. The options menu maps three item ids
 * to the search, cart and analytics screens and opens them through AppUtils.openActivity.
 */
package com.qualaro.robin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ks.kshopy.R;
import com.qualaro.model.Blog;
import com.qualaro.model.CartProduct;
import com.qualaro.model.SubCollection;

import org.json.JSONArray;

import app.adapters.BlogAdapter;
import app.adapters.SubCollectionAdapter;
import app.adapters.WidgetAdapter;
import rb.ApiClient;
import sb.AppUtils;

/**
 * The launcher: the backend's sub-collections, widgets and blogs.
 */
public class HomeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        RecyclerView subCollectionList = findViewById(R.id.sub_collection_list);
        // Layout managers are set before the loads start, so each callback only has to attach an
        // adapter for its RecyclerView to show rows.
        subCollectionList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        RecyclerView widgetList = findViewById(R.id.widget_list);
        widgetList.setLayoutManager(new LinearLayoutManager(this));
        ListView blogList = findViewById(R.id.blog_list);

        ApiClient.load(this, "lists/sub_collections", answer -> subCollectionList.setAdapter(
                new SubCollectionAdapter(this, ApiClient.listOf(new JSONArray(answer), SubCollection::new))));
        ApiClient.load(this, "lists/widgets", answer -> widgetList.setAdapter(
                new WidgetAdapter(this, ApiClient.listOf(new JSONArray(answer), CartProduct.Widget::new), "Home")));
        ApiClient.load(this, "lists/blogs", answer -> blogList.setAdapter(
                new BlogAdapter(this, ApiClient.listOf(new JSONArray(answer), Blog::new))));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_home, menu);
        // Returning true makes the inflated menu show.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // A chained conditional picks the screen by item id; any other id yields null.
        Class<?> screen = item.getItemId() == R.id.action_search ? SearchActivity.class
                : item.getItemId() == R.id.action_cart ? CartActivity.class
                : item.getItemId() == R.id.action_analytics ? EventAnalyticsActivity.class : null;
        // Items this activity doesn't map go to the superclass for its default handling.
        if (screen == null)
            return super.onOptionsItemSelected(item);
        AppUtils.openActivity(new Intent(this, screen), this);
        return true;
    }
}
