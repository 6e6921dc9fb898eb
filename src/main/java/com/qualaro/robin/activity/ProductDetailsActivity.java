/*
 * Shows one product. onCreate reads the "productID", "source" and "eventTag" extras and requests
 * "products/<id>" from the backend; the answer's JSON object goes to show, which fills every view.
 * show wraps the JSON in a CartProduct for the name, price and image. It then turns the
 * "specifications", "discounts", "delivery_messages" and "extra_details" arrays into lists for
 * their adapters.
 */
package com.qualaro.robin.activity;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ks.kshopy.R;
import com.qualaro.image.QualaroImageView;
import com.qualaro.model.CartProduct;
import com.qualaro.model.DeliveryMessage;
import com.qualaro.model.Discount;
import com.qualaro.model.Specification;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import app.adapters.DeliveryInfoAdapter;
import app.adapters.DiscountAdapter;
import app.adapters.ExtraDetailsAdapter;
import app.adapters.SpecificationAdapter;
import rb.ApiClient;
import sb.PriceFormatter;

/**
 * One product, by the "productID" extra: name, price, image, specifications, quantity discounts,
 * delivery messages and extra details.
 */
public class ProductDetailsActivity extends AppCompatActivity {
    String productId, source;
    boolean eventTag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_details);
        productId = getIntent().getStringExtra("productID");
        source = getIntent().getStringExtra("source");
        // eventTag is false when the intent lacks that extra, while getStringExtra gives null for
        // a missing productID or source.
        eventTag = getIntent().getBooleanExtra("eventTag", false);
        ApiClient.load(this, "products/" + productId, answer -> show(new JSONObject(answer)));
    }

    private void show(JSONObject json) {
        // The shown price is the selling price that the CartProduct constructor copies from
        // "price", or 0 when that key is missing.
        CartProduct product = new CartProduct(json);
        ((TextView) findViewById(R.id.product_name)).setText(product.getName());
        ((TextView) findViewById(R.id.product_price)).setText(PriceFormatter.format(product.getSellingPrice()));
        ((QualaroImageView) findViewById(R.id.product_image)).loadImage(product.getImageUrl());

        SpecificationAdapter specificationAdapter = new SpecificationAdapter(this);
        // optJSONArray gives null when the key is missing or is not an array, and that null is
        // what listOf then receives.
        specificationAdapter.setItems(ApiClient.listOf(json.optJSONArray("specifications"), Specification::new));
        ((ListView) findViewById(R.id.spec_list)).setAdapter(specificationAdapter);

        DiscountAdapter discountAdapter = new DiscountAdapter(this);
        discountAdapter.setDiscounts(ApiClient.listOf(json.optJSONArray("discounts"), Discount::new));
        ((ListView) findViewById(R.id.discount_list)).setAdapter(discountAdapter);

        DeliveryInfoAdapter deliveryAdapter = new DeliveryInfoAdapter(this);
        deliveryAdapter.setItems(ApiClient.listOf(json.optJSONArray("delivery_messages"), DeliveryMessage::new));
        ((ListView) findViewById(R.id.delivery_list)).setAdapter(deliveryAdapter);

        // Each extra detail becomes a map of all its keys to their values as text, so any key set
        // the backend sends is kept; for example {"label":"Size","value":42} becomes label "Size"
        // and value "42".
        ArrayList<HashMap<String, String>> details = ApiClient.listOf(json.optJSONArray("extra_details"), item -> {
            HashMap<String, String> detail = new HashMap<>();
            for (Iterator<String> keys = item.keys(); keys.hasNext(); ) {
                String key = keys.next();
                detail.put(key, item.optString(key));
            }
            return detail;
        });
        RecyclerView detailList = findViewById(R.id.extra_details_list);
        detailList.setLayoutManager(new LinearLayoutManager(this));
        detailList.setAdapter(new ExtraDetailsAdapter(this, details));
    }
}
