package com.alvevo.android.tutoriallibrary.helper;

import android.content.Context;
import android.graphics.Typeface;
import android.util.SparseArray;

public class CHHTypefaceManager {
    public static final int MUSEO_300 = 0;
    public static final int MUSEO_900 = 1;

    /**
     * Process-wide cache so each font asset is decoded once; keys are the constants above.
     */
    private static final SparseArray mTypefaces = new SparseArray(6);

    /**
     * Not synchronized, so concurrent first calls can each create the typeface; the last put wins.
     */
    public static Typeface obtainTypeface(Context context, int typeface) {
        Typeface tf = (Typeface) mTypefaces.get(typeface);
        // check if typeface already exists; then return the typeface
        if (tf == null) {
            tf = createTypeface(context, typeface);
            // put to typeface cache
            mTypefaces.put(typeface, tf);
        }
        return tf;
    }

    private static Typeface createTypeface(Context context, int typeface) {
        Typeface tf;
        switch (typeface) {
            case MUSEO_300:
                tf = Typeface.createFromAsset(context.getAssets(), "fonts/MuseoSansRounded-300.otf");
                break;
            case MUSEO_900:
                tf = Typeface.createFromAsset(context.getAssets(), "fonts/MuseoSansRounded-900.otf");
                break;
            default:
                // Only MUSEO_300 and MUSEO_900 are valid; anything else throws.
                throw new IllegalArgumentException("Unknown `typeface` attribute value " + typeface);
        }
        return tf;
    }
}
