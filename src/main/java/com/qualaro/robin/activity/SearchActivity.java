/*
 * Hosts a SearchFragment and relays a keyword chosen elsewhere to it. Its menu adds one
 * always-visible "Cart (n)" item that opens CartActivity. commitNow adds the fragment at once
 * rather than on a later pass, and the fragment field is set before any keyword can be relayed.
 */
package com.qualaro.robin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

import com.ks.kshopy.R;
import com.qualaro.robin.fragment.SearchFragment;

import sb.AppUtils;
import z6.CartStore;
import z6.ClickHelper;

/**
 * Holds SearchFragment; its menu's "Cart (n)" item opens the cart.
 */
public class SearchActivity extends AppCompatActivity {
    SearchFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        fragment = new SearchFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.search_container, fragment).commitNow();
    }

    public void onKeywordSelected(String keyword) {
        fragment.onKeywordSelected(keyword);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        String ids;
        try (ClickHelper helper = new ClickHelper(this)) {
            ids = CartStore.getCartProductIds(helper);
        }
        // n counts the comma-separated product ids, so "12,15,19" gives 3; an empty string is
        // handled apart because splitting it yields one empty element, which would count as 1.
        int count = ids.isEmpty() ? 0 : ids.split(",").length;
        menu.add(Menu.NONE, R.id.action_cart, Menu.NONE, getString(R.string.cart) + " (" + count + ")")
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != R.id.action_cart)
            return super.onOptionsItemSelected(item);
        AppUtils.openActivity(new Intent(this, CartActivity.class), this);
        return true;
    }
}
