/*
 * Click listener for a cart row's minus button that passes its captured row state to the static
 * CartAdapter.onMinusClick.
 */
package com.qualaro.widget.verticallist.cart;

import android.view.View;

import com.qualaro.model.CartProduct;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The cart row's minus button: hands the click to CartAdapter.onMinusClick with the row's state.
 */
public class MinusClickListener implements View.OnClickListener {
    private final CartAdapter adapter;
    private final int position;
    private final CartAdapter.ViewHolder holder;
    /**
     * clickCount and inProgress are held by reference, so whatever onMinusClick changes is seen by
     * everyone else holding the same objects.
     */
    private final AtomicInteger clickCount;
    private final AtomicBoolean inProgress;
    private final CartProduct cartProduct;

    public MinusClickListener(CartAdapter adapter, int position, CartAdapter.ViewHolder holder, AtomicInteger clickCount,
                              AtomicBoolean inProgress, CartProduct cartProduct) {
        this.adapter = adapter;
        // Captured when the listener is created; it is not looked up again when the click happens.
        this.position = position;
        this.holder = holder;
        this.clickCount = clickCount;
        this.inProgress = inProgress;
        this.cartProduct = cartProduct;
    }

    @Override
    public void onClick(View view) {
        // The adapter is passed explicitly because onMinusClick is static.
        CartAdapter.onMinusClick(adapter, position, holder, clickCount, inProgress, cartProduct, view);
    }
}
