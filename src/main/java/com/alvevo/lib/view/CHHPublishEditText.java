/*
 * An EditText subclass that adds no behavior. Its three constructors forward to EditText, and the
 * two-argument one serves layout inflation.
 */
package com.alvevo.lib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class CHHPublishEditText extends EditText {

    public CHHPublishEditText(Context context) {
        super(context);
    }

    public CHHPublishEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CHHPublishEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
