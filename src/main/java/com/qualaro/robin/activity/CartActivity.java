package com.qualaro.robin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ks.kshopy.R;
import com.qualaro.model.BoxLogicSettings;
import com.qualaro.model.CartProduct;
import com.qualaro.widget.verticallist.cart.CartAdapter;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

import rb.ApiClient;
import sb.AppUtils;
import sb.PriceFormatter;
import z6.CartStore;
import z6.ClickHelper;

/**
 * The cart's lines with their subtotal, and the way to checkout.
 */
public class CartActivity extends AppCompatActivity implements CartAdapter.CartActionListener {
    public static boolean fromShippingProtectionEnabled;
    List<CartProduct> lines;
    CartAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cart);
        String ids;
        try (ClickHelper helper = new ClickHelper(this)) {
            lines = CartStore.getCartLines(helper);
            ids = CartStore.getCartProductIds(helper);
        }
        adapter = new CartAdapter(this);
        adapter.setListener(this);
        findViewById(R.id.checkout_button).setOnClickListener(
                v -> AppUtils.openActivity(new Intent(this, NewAddressActivity.class), this));
        // The lines are shown with their products' fresh data from the backend.
        ApiClient.load(this, "products?ids=" + ids, answer -> {
            adapter.setData(lines, ApiClient.listOf(new JSONArray(answer), CartProduct::new), this);
            ((ListView) findViewById(R.id.cart_list)).setAdapter(adapter);
            updateSubtotal();
        });
    }

    /**
     * The sum of the lines as their rows show them, even before the rows are bound: hidden lines
     * are blank, a box line shown free adds nothing, and the box row's quantity is the one it
     * derives from the other lines' weight.
     */
    private void updateSubtotal() {
        float subtotal = 0;
        double weight = 0;
        CartProduct box = null;
        for (CartProduct line : lines) {
            if (BoxLogicSettings.boxLogicEnabled && BoxLogicSettings.boxLogicAndroidEnabled && line.getProductID().equals(BoxLogicSettings.boxProduct.productID)) {
                box = line;
                continue;
            }
            weight += line.quantity * line.weight;
            if (!line.hiddenProduct)
                subtotal += (line.getSellingPrice() + line.fetchPriceForLinkedHiddenProducts()) * line.quantity;
        }
        if (box != null && !BoxLogicSettings.showFreeEnabled)
            subtotal += (box.getSellingPrice() + box.fetchPriceForLinkedHiddenProducts())
                    * (BoxLogicSettings.hideQtyManipulator ? Math.max(1, (int) Math.ceil(weight / BoxLogicSettings.BoxlogicValue)) : box.quantity);
        ((TextView) findViewById(R.id.subtotal_text)).setText(getString(R.string.subtotal) + PriceFormatter.formatAmount(subtotal, true));
    }

    private void remove(CartProduct product) {
        CartStore.removeFromCart(product);
        lines.remove(product);
        adapter.notifyDataSetChanged();
        updateSubtotal();
    }

    @Override
    public void onRemoveItem(CartProduct product, int position) {
        remove(product);
    }

    @Override
    public void onQuantityChanged(List<CartProduct> items, int position, String type) {
        updateSubtotal();
    }

    @Override
    public void onItemsUpdated(List<CartProduct> items) {
        updateSubtotal();
    }

    @Override
    public void onViewProduct(CartProduct product) {
        Intent intent = new Intent(this, ProductDetailsActivity.class);
        intent.putExtra("productID", product.getProductID());
        AppUtils.openActivity(intent, this);
    }

    /**
     * The last item beside the box is going: the box goes with it.
     */
    @Override
    public void onBoxProductRemoveRequested() {
        for (CartProduct line : new ArrayList<>(lines))
            remove(line);
    }
}
