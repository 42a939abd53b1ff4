/*
 * Adds the same spacing above and below every RecyclerView item, so two neighbouring items end up
 * 2 × spacing pixels apart; the left and right offsets are not set.
 */
package com.talbedor.sdk.ui.screen.marketplace;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

final class VerticalSpacingDecoration extends RecyclerView.ItemDecoration {

    private int spacing;

    public VerticalSpacingDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public final void getItemOffsets(Rect rect, View view, RecyclerView parent, RecyclerView.State state) {
        rect.top = spacing;
        rect.bottom = spacing;
    }
}
