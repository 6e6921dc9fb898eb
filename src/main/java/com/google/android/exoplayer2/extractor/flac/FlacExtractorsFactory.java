package com.google.android.exoplayer2.extractor.flac;

import android.net.Uri;

import com.google.android.exoplayer2.extractor.Extractor;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;

import java.util.List;
import java.util.Map;

/**
 * Provides a single shared factory whose no-argument call returns a one-element array holding a
 * new FlacExtractor, while the URI-and-headers overload hands both of its arguments on to the
 * interface default.
 */
public final class FlacExtractorsFactory implements ExtractorsFactory {
   public static final FlacExtractorsFactory INSTANCE = new FlacExtractorsFactory();

   private FlacExtractorsFactory() {
   }

   @Override
   public final Extractor[] createExtractors() {
      // Each call builds a new extractor, so separate callers never share one extractor object.
      return new Extractor[]{new FlacExtractor()};
   }

   @Override
   public Extractor[] createExtractors(Uri uri, Map<String, List<String>> responseHeaders) {
      // The interface's default: this factory's own extractors, whatever the URI and headers.
      return ExtractorsFactory.super.createExtractors(uri, responseHeaders);
   }
}
