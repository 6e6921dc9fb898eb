/*
 * EditText that applies AppConfig.TYPEFACE_DEFAULT when it is constructed, so later changes to
 * that field do not reach views that already exist.
 */
package com.qualaro.widget.other;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.qualaro.model.AppConfig;

/**
 * An EditText in the app's font.
 */
public class FontEditText extends AppCompatEditText {
    public FontEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(AppConfig.TYPEFACE_DEFAULT);
    }
}
