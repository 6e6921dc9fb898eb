/*
 * Loads a URL's image into this view by chaining ImageLoader's with, load, apply and into calls;
 * the one-argument loadImage passes a new default RequestOptions to the two-argument one.
 */
package com.qualaro.image;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.request.RequestOptions;

import sb.ImageLoader;

/**
 * An ImageView that loads its image from a URL through Glide.
 */
public class QualaroImageView extends AppCompatImageView {
    public QualaroImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadImage(String url) {
        loadImage(url, new RequestOptions());
    }

    public void loadImage(String url, RequestOptions options) {
        ImageLoader.with(getContext()).load(url).apply(options).into(this);
    }
}
