/*
 * Orders SectionedGridAdapter.Section objects by ascending id. Because it is a raw Comparator, any
 * other argument type throws ClassCastException.
 */
package app.adapter;

import java.util.Comparator;

import kotlin.jvm.internal.Intrinsics;

public final class PositionComparator implements Comparator {
    @Override
    public int compare(Object first, Object second) {
        SectionedGridAdapter.Section o = (SectionedGridAdapter.Section) first;
        SectionedGridAdapter.Section o1 = (SectionedGridAdapter.Section) second;
        Intrinsics.checkNotNullParameter(o, "o");
        Intrinsics.checkNotNullParameter(o1, "o1");
        return o.id == o1.id ? 0 : o.id < o1.id ? -1 : 1;
    }
}
