/*
 * A two-span grid layout manager whose RecyclerView measures around its content. onMeasure
 * measures every item in turn. Along the scroll axis it adds the largest item of each row, and
 * across that axis it takes the first item's size. An axis whose spec is EXACTLY uses the given
 * size instead. childSizes carries the last measured item's width and height, margins included,
 * from one item to the next.
 */
package com.talbedor.sdk.ui.screen.marketplace;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

final class WrappingGridLayoutManager extends GridLayoutManager {

    /**
     * Keeps its values between items and between onMeasure calls, and is overwritten only when a
     * view is measured.
     */
    private int[] childSizes = new int[2];


    public WrappingGridLayoutManager(Context context) {
        // Two spans, with GridLayoutManager's default vertical orientation.
        super(context, 2);
    }

    @Override
    public final void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        final int widthMode = View.MeasureSpec.getMode(widthSpec);
        final int heightMode = View.MeasureSpec.getMode(heightSpec);
        final int widthSize = View.MeasureSpec.getSize(widthSpec);
        final int heightSize = View.MeasureSpec.getSize(heightSpec);
        int width = 0;
        int height = 0;
        int lineSize = 0;
        for (int i = 0; i < getItemCount(); i++) {
            final int widthSpec1 = View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED);
            final int heightSpec1 = View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED);
            final int[] childDimensions = childSizes;
            try {
                // Each pass records the size of the item at position i.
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
                    // Recycling returns the measured view to the pool so the following layout pass
                    // can reuse it.
                    recycler.recycleView(child);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The largest item of each line adds up along the orientation axis, while the cross
            // axis takes the first item's size.
            final boolean lineStart = getSpanSizeLookup().getSpanIndex(i, getSpanCount()) == 0;
            if (getOrientation() == HORIZONTAL) {
                if (lineStart) {
                    lineSize = 0;
                }
                if (childDimensions[0] > lineSize) {
                    width += childDimensions[0] - lineSize;
                    lineSize = childDimensions[0];
                }
                if (i == 0) {
                    height = childDimensions[1];
                }
            } else {
                if (lineStart) {
                    lineSize = 0;
                }
                if (childDimensions[1] > lineSize) {
                    height += childDimensions[1] - lineSize;
                    lineSize = childDimensions[1];
                }
                if (i == 0) {
                    width = childDimensions[0];
                }
            }
        }
        // Only EXACTLY replaces the computed width; under AT_MOST or UNSPECIFIED the content width
        // stays, even above an AT_MOST limit.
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
