/*
 * Serializable pair of an integer index and a string value.
 */
package app.font.model;

import java.io.Serializable;

public final class ItemInfo implements Serializable {
    public int index;
    public String value;
}
