/*
 * A text span that applies the same typeface to both the measure and draw paints. The typeface
 * comes from TypefacePool under the name prefixed with fonts/. Both paints also get the medium
 * font-size dimension and subpixel rendering, so measured and drawn text match.
 */
package com.alvevo.lib.util;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

import com.alvevo.lib.R;

public class TypefaceSpan extends MetricAffectingSpan {

    private Typeface mTypeface;
    private Context context;

    public TypefaceSpan(Context context, String typefaceName) {
        mTypeface = TypefacePool.getTypeface(context, "fonts/" + typefaceName);
        this.context = context;
    }

    @Override
    public void updateMeasureState(TextPaint p) {
        p.setTypeface(mTypeface);
        p.setTextSize(context.getResources().getDimension(R.dimen.font_size_medium));

        // OR-ing the flag keeps any flags already set on the paint.
        p.setFlags(p.getFlags() | Paint.SUBPIXEL_TEXT_FLAG);
    }

    @Override
    public void updateDrawState(TextPaint tp) {
        tp.setTypeface(mTypeface);
        tp.setTextSize(context.getResources().getDimension(R.dimen.font_size_medium));

        tp.setFlags(tp.getFlags() | Paint.SUBPIXEL_TEXT_FLAG);
    }
}
