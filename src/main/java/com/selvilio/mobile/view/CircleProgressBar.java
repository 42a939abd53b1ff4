/*
 * Custom View that draws two anti-aliased rings: a full track, then an arc sized by progress over
 * max. Every setter that changes the look calls invalidate, so the next onDraw shows it.
 * setProgressWithAnimation drives setProgress through an ObjectAnimator, so the view redraws at
 * each animation frame. Stroke width is given in dp and stored in pixels on both paints.
 */
package com.selvilio.mobile.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring filled clockwise from the top by progress out of max (100 unless set), over a faint
 * track.
 */
public class CircleProgressBar extends View {

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private float progress;
    private int max = 100;
    private int animationDuration = 300;

    public CircleProgressBar(Context context) {
        super(context);
        init();
    }

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CircleProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        trackPaint.setStyle(Paint.Style.STROKE);
        // White at alpha 80 of 255, a faint ring beneath the progress arc.
        trackPaint.setColor(Color.argb(80, 255, 255, 255));
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setColor(Color.rgb(0x2E, 0x7D, 0x6F));
        // Goes through the setter so the 4 dp default is turned into pixels like any later width.
        setStrokeWidth(4f);
    }

    /**
     * Width of the ring in dp.
     */
    public void setStrokeWidth(float strokeWidth) {
        // Example: 4 dp on a screen of density 3.0 gives 12 pixels.
        float pixels = strokeWidth * getResources().getDisplayMetrics().density;
        trackPaint.setStrokeWidth(pixels);
        progressPaint.setStrokeWidth(pixels);
        invalidate();
    }

    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    public void setAnimationDuration(int animationDuration) {
        // Only later calls to setProgressWithAnimation use the new duration; an animation already
        // running keeps its own.
        this.animationDuration = animationDuration;
    }

    /**
     * Moves the ring from the current progress to the given one over the animation duration.
     */
    public void setProgressWithAnimation(float progress) {
        // The animator finds setProgress(float) by the property name progress, so renaming that
        // setter breaks the animation.
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, "progress", this.progress, progress);
        animator.setDuration(animationDuration);
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Pulls the oval in by half the stroke, since a stroke is centred on its path and would
        // otherwise be clipped at the view's edges.
        float inset = progressPaint.getStrokeWidth() / 2;
        oval.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawOval(oval, trackPaint);
        // A max of 0 or less draws the track only, which also avoids dividing by zero.
        if (max > 0) {
            // Starts at -90 degrees, the top, and sweeps clockwise; example: progress 25 of max
            // 100 gives 90 degrees, and progress above max is capped to a full ring.
            canvas.drawArc(oval, -90, 360 * Math.min(progress, max) / max, false, progressPaint);
        }
    }
}
