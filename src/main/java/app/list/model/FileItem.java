/*
 * Serializable list entry. ItemComparator sorts entries by position, and label starts empty.
 */
package app.list.model;

import java.io.Serializable;

public final class FileItem implements Serializable {
    public String name;
    public String label = "";
    public int position;
}
