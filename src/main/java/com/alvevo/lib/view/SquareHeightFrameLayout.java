/*
 * A FrameLayout that measures itself from its height alone.
 */
package com.alvevo.lib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A FrameLayout as wide as it is tall.
 */
public class SquareHeightFrameLayout extends FrameLayout {

    public SquareHeightFrameLayout(Context context) {
        super(context);
    }

    public SquareHeightFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareHeightFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Passes the height spec for both axes, so the width follows the height. With an exact
        // height of 200 px, the layout becomes 200 by 200 and the width spec is ignored.
        super.onMeasure(heightMeasureSpec, heightMeasureSpec);
    }
}
