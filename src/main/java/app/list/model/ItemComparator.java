/*
 * Sorts by ascending FileItem position regardless of T. Any element that is not a FileItem throws
 * ClassCastException.
 */
package app.list.model;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

public final class ItemComparator<T> implements Comparator<T> {
    @Override
    public final int compare(T p1, T p2) {
        return ComparisonsKt.compareValues(((FileItem) p1).position, ((FileItem) p2).position);
    }
}
