/*
 * Reports whether bit bitIndex of data is set; e.g. data 5, index 2 gives true.
 */
package printer.protocol;

public final class BitUtils {
    public static final boolean isBitSet(int data, final int bitIndex) {
        return ((long) data & 1L << ((long) bitIndex)) >= 1;
    }
}
