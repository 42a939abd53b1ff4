/*
 * Sets a view's background from a drawable resource id.
 */
package com.alvevo.lib.util;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;

public class UiUtil {

    public static void changeViewBackground(View view, Context context, int drawableRes) {
        view.setBackground(ContextCompat.getDrawable(context, drawableRes));
    }
}
