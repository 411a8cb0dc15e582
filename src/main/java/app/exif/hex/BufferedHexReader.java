/*
 * Concrete reader that holds one reusable ByteSpan and a 1024-byte buffer, both created per
 * instance.
 */
package app.exif.hex;

public class BufferedHexReader extends AsciiHexReader {
    public ByteSpan span;
    public byte[] buffer;
    public long value;

    public BufferedHexReader() {
        buffer = new byte[1024];
        span = new ByteSpan();
    }
}
