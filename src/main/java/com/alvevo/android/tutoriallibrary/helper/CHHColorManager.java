package com.alvevo.android.tutoriallibrary.helper;

import android.content.Context;
import android.graphics.Color;

import com.alvevo.android.tutoriallibrary.R;

public class CHHColorManager {
    public static final int TRANSPARENT = 0;
    public static final int WHITE = 1;
    public static final int BLACK = 2;
    public static final int DEFAULT_PRIMARY_COLOR = 3;
    public static final int DEFAULT_TEXT_COLOR = 4;

    /**
     * Maps the constants above to ARGB colors; any other value yields semi-transparent black.
     */
    public static int obtainColor(Context context, int color) {
        switch (color) {
            case TRANSPARENT:
                return context.getResources().getColor(android.R.color.transparent);
            case WHITE:
                return Color.WHITE;
            case BLACK:
                return Color.BLACK;
            case DEFAULT_PRIMARY_COLOR:
                return context.getResources().getColor(R.color.default_tutorial_primary_color);
            case DEFAULT_TEXT_COLOR:
                return context.getResources().getColor(R.color.default_tutorial_text_color);
            default:
                // 0x80 alpha is half opacity over black.
                return Color.parseColor("#80000000");
        }
    }
}
