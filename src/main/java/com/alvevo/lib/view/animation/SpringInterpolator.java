/*
 * Gives a spring easing curve: a fast cubic rise, then a sine swing above and below 1 that ends at
 * 1.
 */
package com.alvevo.lib.view.animation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Interpolator;

public class SpringInterpolator implements Interpolator {

    public SpringInterpolator() {}

    public SpringInterpolator(Context context, AttributeSet attrs) {}

    @Override
    public float getInterpolation(float t) {

        // Both pieces equal 1 at t=0.2, and the swing peaks at 1.1 when t=0.4.
        if (t < 0.2) {
            return (float) Math.pow (t * 5f, 3);
        } else {
            return (float) (Math.sin (2.5 * Math.PI * (t - 0.2)) / 10.0 + 1.0);
        }
    }
}
