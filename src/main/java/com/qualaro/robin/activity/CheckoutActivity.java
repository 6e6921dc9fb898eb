/*
 * Shows the cart store's lines in an order summary list and, once the backend answers
 * "lists/shipping_methods", a list of shipping rates built as CartItem objects. The cart lines are
 * read while a ClickHelper is open, and try-with-resources closes it right after. The shipping
 * list fills only when the load callback runs, and its click listener is attached there too.
 * Tapping a shipping row marks that position as selected in the adapter.
 */
package com.qualaro.robin.activity;

import android.os.Bundle;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.ks.kshopy.R;
import com.qualaro.model.CartItem;

import org.json.JSONArray;

import app.adapters.OrderSummaryAdapter;
import app.adapters.ShippingMethodAdapter;
import rb.ApiClient;
import z6.CartStore;
import z6.ClickHelper;

/**
 * The order summary of the cart and the backend's shipping methods.
 */
public class CheckoutActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checkout);
        OrderSummaryAdapter summaryAdapter = new OrderSummaryAdapter(this);
        try (ClickHelper helper = new ClickHelper(this)) {
            summaryAdapter.setItems(CartStore.getCartLines(helper));
        }
        ((ListView) findViewById(R.id.order_summary_list)).setAdapter(summaryAdapter);

        ListView shippingList = findViewById(R.id.shipping_list);
        ApiClient.load(this, "lists/shipping_methods", answer -> {
            ShippingMethodAdapter shippingAdapter = new ShippingMethodAdapter(this,
                    ApiClient.listOf(new JSONArray(answer), CartItem::new));
            shippingList.setAdapter(shippingAdapter);
            shippingList.setOnItemClickListener((parent, row, position, id) -> shippingAdapter.setSelectedPosition(position));
        });
    }
}
