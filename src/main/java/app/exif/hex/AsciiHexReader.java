/*
 * Parses a run of ASCII hex digits from a byte array into a long: the caller fills a ByteSpan with
 * the array, offset and digit count, calls readSpan, and reads value back from the same span when
 * true is returned.
 */
package app.exif.hex;

import java.util.Arrays;

public abstract class AsciiHexReader {
    public class ByteSpan {
        public byte[] data;
        public int offset;
        public int length;
        public long value;
    }

    // Reads up to 8 ASCII hex digits from data[offset..offset + length) into span.value.
    public boolean parseHexLong(ByteSpan span) {
        if (span.length > 8) {
            span.value = 0;
            return false;
        }
        // Failures return false and leave value unchanged: a negative length, a range past the
        // array end, or zero digits (a bare "0x" for Long.decode). Example: bytes "1A2B" give
        // 6699.
        try {
            byte[] array = new byte[span.length];
            Arrays.fill(array, (byte)0);
            for (int i = 0; i < span.length; ++i) {
                array[i] = span.data[span.offset + i];
            }
            String stringValue = new String(array, "US-ASCII");
            span.value = Long.decode("0x" + stringValue);
            return true;
        }
        catch (Exception e) {
            return false;
        }
    }

    public boolean readSpan(ByteSpan span) { return parseHexLong(span); }
}
