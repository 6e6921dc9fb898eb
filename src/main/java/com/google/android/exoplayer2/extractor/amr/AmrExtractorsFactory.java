/*
 * Exposes one shared factory whose no-argument call returns a single new AmrExtractor, while the
 * URI-and-headers overload hands both of its arguments on to the interface default.
 */
package com.google.android.exoplayer2.extractor.amr;

import android.net.Uri;

import com.google.android.exoplayer2.extractor.Extractor;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;

import java.util.List;
import java.util.Map;

public final class AmrExtractorsFactory implements ExtractorsFactory {
   public static final AmrExtractorsFactory INSTANCE = new AmrExtractorsFactory();

   private AmrExtractorsFactory() {
   }

   @Override
   public final Extractor[] createExtractors() {
      // Each call builds a new extractor, so two callers never end up sharing one extractor
      // object.
      return new Extractor[]{new AmrExtractor()};
   }

   @Override
   public Extractor[] createExtractors(Uri uri, Map<String, List<String>> responseHeaders) {
      // The interface's default: this factory's own extractors, whatever the URI and headers.
      return ExtractorsFactory.super.createExtractors(uri, responseHeaders);
   }
}
