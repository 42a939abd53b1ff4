/*
 * Sizes the image view from its height alone: the width measure spec is dropped and the height
 * spec is passed for both sides.
 */
package com.selvilio.mobile.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView as wide as it is tall.
 */
public class SquareHeightImageView extends ImageView {

    public SquareHeightImageView(Context context) {
        super(context);
    }

    public SquareHeightImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareHeightImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With an exact height spec of 120px, width and height both measure 120px, and the
        // parent's width constraint is ignored.
        super.onMeasure(heightMeasureSpec, heightMeasureSpec);
    }
}
