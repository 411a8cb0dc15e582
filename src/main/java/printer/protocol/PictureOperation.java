/*
 * Lists picture operation codes; each non-zero one is a distinct single bit, so OR-ing them stays
 * decodable, e.g. 0x10 | 0x80 = 0x90.
 */
package printer.protocol;

public enum PictureOperation {
    PICINF_PICOP_NONE(0x00),
    PICINF_PICOP_1_STPRT(0x10),
    PICINF_PICOP_FORCED_PRT(0x20),
    PICINF_PICOP_ONLY_ONE(0x40),
    PICINF_PICOP_NOSAVE(0x80),
    PICINF_PICOP_3DLUT(0x08);

    public final int code;

    PictureOperation(final int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
