/*
 * Replaces ImageSpan's baseline alignment with vertical centring between the line's top and
 * bottom.
 */
package com.selvilio.mobile.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * An icon of size x size pixels drawn centred on the line of text it sits in.
 */
public class CenteredImageSpan extends ImageSpan {

    public CenteredImageSpan(Drawable drawable, int size) {
        super(drawable);
        // The bounds must be set here, as ImageSpan takes the span's width from them and draw
        // below uses their height.
        drawable.setBounds(0, 0, size, size);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y,
                     int bottom, Paint paint) {
        Drawable drawable = getDrawable();
        canvas.save();
        // Offsets by half the spare line height, with integer division; example: top 0, bottom 60
        // and a 40 pixel icon give an offset of 10.
        canvas.translate(x, top + (bottom - top - drawable.getBounds().height()) / 2);
        drawable.draw(canvas);
        canvas.restore();
    }
}
