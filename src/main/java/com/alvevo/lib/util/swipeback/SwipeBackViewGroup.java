/*
 * Inserts itself between the window decor and the activity's content, and uses a ViewDragHelper to
 * slide that content right when a drag starts at the left edge. Touches reach the helper only
 * while the view is enabled and after attachToActivity has set the content. On release, the view
 * either finishes the activity or settles the content back at 0, and computeScroll drives that
 * settle frame by frame.
 */
package com.alvevo.lib.util.swipeback;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Wraps an activity's content; a drag from the left edge moves the content with the finger, and
 * a release past a third of the width (or a fling to the right) finishes the activity. Disabled
 * (setEnabled(false)), it lets every touch through.
 */
public class SwipeBackViewGroup extends FrameLayout {

    /**
     * The fraction of the width the content must pass on release. On a 1080 px wide view, the
     * content's left edge must exceed 324 px.
     */
    private static final float FINISH_FRACTION = 0.3f;

    private final ViewDragHelper dragHelper;
    private Activity activity;
    private View content;

    public SwipeBackViewGroup(Context context) {
        super(context);
        dragHelper = ViewDragHelper.create(this, new DragCallback());
        // Only drags that start at the left edge are tracked, which keeps ordinary horizontal
        // gestures inside the content.
        dragHelper.setEdgeTrackingEnabled(ViewDragHelper.EDGE_LEFT);
    }

    /**
     * Moves the activity's content from the window's decor into this view, which takes its place.
     * The content gets the theme's background, as the swipe-back theme's window is translucent.
     */
    public void attachToActivity(Activity activity) {
        this.activity = activity;
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // The decor's first child is taken as the content, so this must run after setContentView.
        content = decor.getChildAt(0);
        TypedArray a = activity.getTheme().obtainStyledAttributes(new int[]{android.R.attr.colorBackground});
        // Without an opaque background, the screen below would show through the translucent
        // window. The fallback color applies when the theme lacks the attribute.
        content.setBackgroundColor(a.getColor(0, 0xFFFFFFFF));
        a.recycle();
        // The content must leave the decor before addView, since a view can have only one parent.
        decor.removeView(content);
        addView(content);
        decor.addView(this);
    }

    public void scrollToFinishActivity() {
        activity.finish();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returns true only when the helper sees an edge drag begin, so taps and scrolls reach the
        // content otherwise.
        return isEnabled() && content != null && dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || content == null) {
            return false;
        }
        dragHelper.processTouchEvent(event);
        // Consumes every event while enabled, so the helper sees the whole gesture.
        return true;
    }

    @Override
    public void computeScroll() {
        // continueSettling advances the settle animation one step, and posting another frame
        // repeats this until it reports done.
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    private class DragCallback extends ViewDragHelper.Callback {

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            // Only a drag that starts at the edge (onEdgeDragStarted) moves the content.
            return false;
        }

        @Override
        public void onEdgeDragStarted(int edgeFlags, int pointerId) {
            dragHelper.captureChildView(content, pointerId);
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            // A nonzero range lets ViewDragHelper capture horizontal drags on this child.
            return getWidth();
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            // Keeps the content between 0 and the full width, so it never moves left of its
            // resting position.
            return Math.max(0, Math.min(left, getWidth()));
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            // Either condition finishes the activity. On a 1000 px view, a release at left 301
            // finishes, and so does a fling at left 50 whose speed exceeds ten times the helper's
            // minimum velocity.
            if (releasedChild.getLeft() > getWidth() * FINISH_FRACTION || xvel > dragHelper.getMinVelocity() * 10) {
                activity.finish();
                // No exit animation runs, since the content has already been dragged aside.
                activity.overridePendingTransition(0, 0);
            } else {
                // Starts the slide back; computeScroll continues it on each frame.
                dragHelper.settleCapturedViewAt(0, 0);
                invalidate();
            }
        }
    }
}
