/*
 * Keeps one Typeface per asset path for the whole process.
 */
package com.alvevo.lib.util;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

/**
 * Process-wide cache of typefaces read from the assets, keyed by asset path.
 */
public class TypefacePool {

    private static final Map<String, Typeface> TYPEFACES = new HashMap<>();

    /**
     * Synchronized, so two threads asking for the same path create it only once. The first
     * caller's context loads it, and entries are never removed.
     */
    public static synchronized Typeface getTypeface(Context context, String assetPath) {
        Typeface typeface = TYPEFACES.get(assetPath);
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getAssets(), assetPath);
            TYPEFACES.put(assetPath, typeface);
        }
        return typeface;
    }
}
