/*
 * Checks that each of three single-format extractor factories returns exactly one extractor of its
 * own class, both without arguments and with a URI and empty headers. It also checks that the
 * extractor recognises a minimal header of its format and rejects another format's header. check
 * runs both createExtractors overloads and passes hand-built headers to sniffs, which serves them
 * to the extractor from memory through a DefaultExtractorInput.
 */
package com.google.android.exoplayer2.extractor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import com.google.android.exoplayer2.extractor.amr.AmrExtractor;
import com.google.android.exoplayer2.extractor.amr.AmrExtractorsFactory;
import com.google.android.exoplayer2.extractor.flac.FlacExtractor;
import com.google.android.exoplayer2.extractor.flac.FlacExtractorsFactory;
import com.google.android.exoplayer2.extractor.mkv.MatroskaExtractor;
import com.google.android.exoplayer2.extractor.mkv.MatroskaExtractorsFactory;
import com.google.android.exoplayer2.upstream.DataReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class ExtractorsFactoryTest {
    /**
     * The AMR file's magic line as text.
     */
    static final byte[] AMR = "#!AMR\n".getBytes();
    // "fLaC", then a last-block STREAMINFO header of 34 bytes and its body.
    static final byte[] FLAC = flac();
    // An EBML header whose DocType is "matroska", then a Segment's id.
    static final byte[] MKV = {0x1A, 0x45, (byte) 0xDF, (byte) 0xA3, (byte) 0x93, 0x42, (byte) 0x82, (byte) 0x88,
            'm', 'a', 't', 'r', 'o', 's', 'k', 'a', 0x42, (byte) 0x87, (byte) 0x81, 0x04, 0x42, (byte) 0x85, (byte) 0x81, 0x02,
            0x18, 0x53, (byte) 0x80, 0x67};

    static byte[] flac() {
        byte[] bytes = new byte[4 + 4 + 34];
        System.arraycopy("fLaC".getBytes(), 0, bytes, 0, 4);
        // The top bit of the block header's first byte marks the last metadata block, with type 0
        // in the low seven bits.
        bytes[4] = (byte) 0x80;
        // Bytes 5 to 7 hold the block length as a 24-bit big-endian number, so only the low byte
        // is set for 34.
        bytes[7] = 34;
        return bytes;
    }

    static boolean sniffs(Extractor extractor, byte[] bytes) throws Exception {
        DataReader reader = new DataReader() {
            int at;

            @Override
            public int read(byte[] buffer, int offset, int length) {
                // End of input is reported as -1 once every byte has been handed out.
                if (at == bytes.length)
                    return -1;
                // Serves as much as is asked for and still left: asking for 10 with 6 left returns
                // 6.
                int n = Math.min(length, bytes.length - at);
                System.arraycopy(bytes, at, buffer, offset, n);
                at += n;
                return n;
            }
        };
        try {
            // The input's length is given as the header's size, so the extractor knows how short
            // the stream is.
            return extractor.sniff(new DefaultExtractorInput(reader, 0, bytes.length));
        } catch (java.io.EOFException e) {
            return false;
        }
    }

    static void check(ExtractorsFactory factory, Class<?> type, byte[] own, byte[] other) throws Exception {
        for (Extractor[] extractors : new Extractor[][]{factory.createExtractors(),
                factory.createExtractors(Uri.parse("file:///media/a"), Collections.emptyMap())}) {
            assertEquals(1, extractors.length);
            assertEquals(type, extractors[0].getClass());
            assertTrue(sniffs(extractors[0], own));
        }
        // The rejection check uses only the no-argument overload.
        assertFalse(sniffs(factory.createExtractors()[0], other));
    }

    @Test
    public void eachFactoryGivesAnExtractorOfItsFormat() throws Exception {
        // Each format is tried against the next one's header, in a cycle, so every header is
        // rejected by exactly one other extractor.
        check(AmrExtractorsFactory.INSTANCE, AmrExtractor.class, AMR, FLAC);
        check(FlacExtractorsFactory.INSTANCE, FlacExtractor.class, FLAC, MKV);
        check(MatroskaExtractorsFactory.INSTANCE, MatroskaExtractor.class, MKV, AMR);
    }
}
