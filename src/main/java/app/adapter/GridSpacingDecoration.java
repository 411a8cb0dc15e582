/*
 * Sets spacing around each grid cell. For every child, it takes the column from the adapter
 * position modulo spanCount and splits the horizontal spacing between the left and right insets,
 * so neighbouring cells share it evenly. Each cell also gets a fixed bottom inset.
 */
package app.adapter;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.Intrinsics;

public final class GridSpacingDecoration extends RecyclerView.ItemDecoration {
    public final int spacing;
    public final int spanCount;
    public final int bottomSpacing;
    public final boolean includeEdge;

    /**
     * spanCount must be non-zero, because the modulo and the divisions in getItemOffsets throw
     * ArithmeticException on zero.
     */
    public GridSpacingDecoration(int spacing, int spanCount, int bottomSpacing, boolean includeEdge) {
        this.spacing = spacing;
        this.spanCount = spanCount;
        this.bottomSpacing = bottomSpacing;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        Intrinsics.checkNotNullParameter(outRect, "outRect");
        Intrinsics.checkNotNullParameter(view, "view");
        Intrinsics.checkNotNullParameter(parent, "parent");
        Intrinsics.checkNotNullParameter(state, "state");

        int position = parent.getChildAdapterPosition(view);
        int column = position % this.spanCount;
        // With the edge included, spacing 12 and 3 columns give left/right insets of 12/4, 8/8 and
        // 4/12. The outer edges get the full 12, and every gap between columns adds up to 12.
        if (this.includeEdge) {
            outRect.left = this.spacing - column * this.spacing / this.spanCount;
            outRect.right = (column + 1) * this.spacing / this.spanCount;
            outRect.bottom = this.bottomSpacing;
        } else {
            outRect.left = column * this.spacing / this.spanCount;
            outRect.right = this.spacing - (column + 1) * this.spacing / this.spanCount;
            outRect.bottom = this.bottomSpacing;
        }
    }
}
