package com.google.android.exoplayer2.extractor.mkv;

import android.net.Uri;

import com.google.android.exoplayer2.extractor.Extractor;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;

import java.util.List;
import java.util.Map;

/**
 * Provides one shared factory whose no-argument call returns a one-element array with a new
 * MatroskaExtractor, while the URI-and-headers overload hands both of its arguments on to the
 * interface default.
 */
public final class MatroskaExtractorsFactory implements ExtractorsFactory {
   public static final MatroskaExtractorsFactory INSTANCE = new MatroskaExtractorsFactory();

   /**
    * Being private, this constructor runs only for INSTANCE, so callers all receive that one
    * factory object.
    */
   private MatroskaExtractorsFactory() {
   }

   @Override
   public final Extractor[] createExtractors() {
      return new Extractor[]{new MatroskaExtractor()};
   }

   @Override
   public Extractor[] createExtractors(Uri uri, Map<String, List<String>> responseHeaders) {
      // The interface's default: this factory's own extractors, whatever the URI and headers.
      return ExtractorsFactory.super.createExtractors(uri, responseHeaders);
   }
}
