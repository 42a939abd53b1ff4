/*
 * An EditText subclass that adds no behavior. Its constructors forward to EditText, and the
 * two-argument one serves layout inflation.
 */
package com.alvevo.lib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class CHHEditText extends EditText {

    public CHHEditText(Context context) {
        super(context);
    }

    public CHHEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CHHEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
