/*
 * TextView that applies AppConfig.TYPEFACE_DEFAULT when it is constructed.
 */
package com.qualaro.widget.other;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.qualaro.model.AppConfig;

/**
 * A TextView in the app's font.
 */
public class FontTextView extends AppCompatTextView {
    public FontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Keeps the bold or italic style inflated from XML, or normal (0) when there is no
        // typeface.
        setTypeface(AppConfig.TYPEFACE_DEFAULT, getTypeface() != null ? getTypeface().getStyle() : 0);
    }
}
