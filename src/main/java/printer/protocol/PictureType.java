/*
 * Lists picture format codes; the non-zero ones are single bits from 0x01 to 0x10, read through
 * code or getCode.
 */
package printer.protocol;

public enum PictureType {
    PICINF_PICTYPE_NONE(0x00, ".none"),
    PICINF_PICTYPE_BMP(0x01, ".bmp"),
    PICINF_PICTYPE_JPEG(0x02, ".jpg"),
    PICINF_PICTYPE_PNG(0x04, ".png"),
    PICINF_PICTYPE_LINEORDER(0x10, ".unknown");

    public final int code;

    PictureType(final int code, final String extension) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
