package com.google.android.exoplayer2.extractor;

import android.net.Uri;

import java.util.List;
import java.util.Map;

/**
 * The body of ExtractorsFactory's createExtractors(Uri, Map): the factory's own extractors, as the
 * URI and headers don't change which one is used.
 */
public final class c {
    private c() {
    }

    public static Extractor[] a(ExtractorsFactory factory, Uri uri, Map<String, List<String>> responseHeaders) {
        return factory.createExtractors();
    }
}
