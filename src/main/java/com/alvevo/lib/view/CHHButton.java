/*
 * A Button subclass that adds no behavior. Its constructors forward to Button, and the
 * two-argument one serves layout inflation.
 */
package com.alvevo.lib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class CHHButton extends Button {

    public CHHButton(Context context) {
        super(context);
    }

    public CHHButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CHHButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
