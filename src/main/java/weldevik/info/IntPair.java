/*
 * Holds a mutable pair of int width and height values.
 */
package weldevik.info;

public final class IntPair
{
    public int width;
    public int height;
}
