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

import java.util.ArrayList;
import java.util.List;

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
        subCollectionList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        RecyclerView widgetList = findViewById(R.id.widget_list);
        widgetList.setLayoutManager(new LinearLayoutManager(this));
        ListView blogList = findViewById(R.id.blog_list);

        ApiClient.load(this, "lists/sub_collections", answer -> {
            JSONArray array = new JSONArray(answer);
            List<SubCollection> subCollections = new ArrayList<>();
            for (int i = 0; i < array.length(); i++)
                subCollections.add(new SubCollection(array.getJSONObject(i)));
            subCollectionList.setAdapter(new SubCollectionAdapter(this, subCollections));
        });
        ApiClient.load(this, "lists/widgets", answer -> {
            JSONArray array = new JSONArray(answer);
            ArrayList<CartProduct.Widget> widgets = new ArrayList<>();
            for (int i = 0; i < array.length(); i++)
                widgets.add(new CartProduct.Widget(array.getJSONObject(i)));
            widgetList.setAdapter(new WidgetAdapter(this, widgets, "Home"));
        });
        ApiClient.load(this, "lists/blogs", answer -> {
            JSONArray array = new JSONArray(answer);
            List<Blog> blogs = new ArrayList<>();
            for (int i = 0; i < array.length(); i++)
                blogs.add(new Blog(array.getJSONObject(i)));
            blogList.setAdapter(new BlogAdapter(this, blogs));
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_home, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Class<?> screen = item.getItemId() == R.id.action_search ? SearchActivity.class
                : item.getItemId() == R.id.action_cart ? CartActivity.class
                : item.getItemId() == R.id.action_analytics ? EventAnalyticsActivity.class : null;
        if (screen == null)
            return super.onOptionsItemSelected(item);
        AppUtils.openActivity(new Intent(this, screen), this);
        return true;
    }
}
