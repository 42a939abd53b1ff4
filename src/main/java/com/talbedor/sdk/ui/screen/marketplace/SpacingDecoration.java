/*
 * Adds a fixed left gap before each RecyclerView item except the first, for horizontal spacing
 * between items.
 */
package com.talbedor.sdk.ui.screen.marketplace;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

final class SpacingDecoration extends RecyclerView.ItemDecoration {

    private int spacing;

    public SpacingDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public final void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Position 0, or -1 (NO_POSITION) for a view being removed, gets no gap; the other sides
        // of outRect are never set.
        if (parent.getChildAdapterPosition(view) > 0) {
            outRect.left = this.spacing;
        }
    }
}
