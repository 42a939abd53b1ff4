/*
 * Gives even spacing to a two-column RecyclerView grid: it splits the horizontal gap between
 * neighbouring cells and adds top space only to the first row.
 */
package com.talbedor.sdk.ui.screen.marketplace;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Adds margins to each item view in a {@link RecyclerView}.
 */
final class SpacingItemDecoration extends RecyclerView.ItemDecoration {

    private int spacing;
    /**
     * Fixed at 2, so it must match the grid's column count.
     */
    private int columns = 2;

    /**
     * Constructor.
     * @param spacing the spacing creating the margins.
     */
    public SpacingItemDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int column = position % this.columns;

        // With spacing 16, column 0 gets left 16 and right 8, and column 1 gets left 8 and right
        // 16, so the gap between cells also totals 16.
        outRect.left = this.spacing - column * this.spacing / this.columns;
        outRect.right = (column + 1) * this.spacing / this.columns;

        // Only the first row (positions 0 and 1) gets top space; the rows below are spaced by the
        // bottom offset of the row above.
        if (position < this.columns) {
            outRect.top = this.spacing;
        }

        outRect.bottom = this.spacing;
    }

}
