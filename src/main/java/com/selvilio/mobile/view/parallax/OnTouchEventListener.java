/*
 * Declares one callback that receives a MotionEvent from whoever calls it.
 */
package com.selvilio.mobile.view.parallax;

import android.view.MotionEvent;

public interface OnTouchEventListener {
    void onTouchEvent(MotionEvent ev);
}
