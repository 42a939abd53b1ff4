/*
 * A linear layout manager whose RecyclerView measures around its content. onMeasure measures each
 * item with margins and adds the sizes along the orientation axis, while the first item alone sets
 * the size across it. For example, vertical items of heights 50, 70 and 30 give a height of 150,
 * with the width taken from the first item. Any axis whose spec is EXACTLY uses the given size
 * instead.
 */
package com.talbedor.sdk.ui.screen.marketplace;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

final class WrappingLinearLayoutManager extends LinearLayoutManager {

    /**
     * Holds the last measured item's width and height. It keeps its values between items and
     * between calls and changes only when a view is measured.
     */
    private int[] childSizes = new int[2];


    public WrappingLinearLayoutManager(Context context) {
        // Uses LinearLayoutManager's default vertical orientation.
        super(context);
    }

    @Override
    public final void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        final int widthMode = View.MeasureSpec.getMode(widthSpec);
        final int heightMode = View.MeasureSpec.getMode(heightSpec);
        final int widthSize = View.MeasureSpec.getSize(widthSpec);
        final int heightSize = View.MeasureSpec.getSize(heightSpec);
        int width = 0;
        int height = 0;
        for (int i = 0; i < getItemCount(); i++) {
            final int widthSpec1 = View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED);
            final int heightSpec1 = View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED);
            final int[] childDimensions = childSizes;
            try {
                // Position i is fetched on each pass, so each pass records that item's own
                // size.
                final View child = recycler.getViewForPosition(i);
                if (child != null) {
                    final RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
                    // Padding is taken out of the space offered to the child, and the child's own
                    // layout width or height decides its spec.
                    final int childWidthSpec = ViewGroup.getChildMeasureSpec(widthSpec1, getPaddingLeft() + getPaddingRight(), lp.width);
                    final int childHeightSpec = ViewGroup.getChildMeasureSpec(heightSpec1, getPaddingTop() + getPaddingBottom(), lp.height);

                    child.measure(childWidthSpec, childHeightSpec);
                    childDimensions[0] = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
                    childDimensions[1] = child.getMeasuredHeight() + lp.bottomMargin + lp.topMargin;
                    // Recycling returns the view to the pool so the real layout pass can reuse it.
                    recycler.recycleView(child);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (getOrientation() == HORIZONTAL) {
                // Every item adds its full width here, unlike the grid version, which adds only
                // the largest item of each row.
                width += childDimensions[0];
                if (i == 0) {
                    height = childDimensions[1];
                }
            } else {
                height += childDimensions[1];
                if (i == 0) {
                    width = childDimensions[0];
                }
            }
        }
        // Only EXACTLY replaces the computed width; under AT_MOST or UNSPECIFIED the summed
        // content width stays, even beyond an AT_MOST limit.
        switch (widthMode) {
            case View.MeasureSpec.EXACTLY:
                width = widthSize;
            case View.MeasureSpec.AT_MOST:
            case View.MeasureSpec.UNSPECIFIED:
        }
        switch (heightMode) {
            case View.MeasureSpec.EXACTLY:
                height = heightSize;
            case View.MeasureSpec.AT_MOST:
            case View.MeasureSpec.UNSPECIFIED:
        }
        // With no items, both sizes are 0 unless the spec is EXACTLY.
        setMeasuredDimension(width, height);
    }
}
