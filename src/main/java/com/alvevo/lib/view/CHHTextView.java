/*
 * TextView that sets its typeface, text color and background from integer keys, which the
 * library's typeface and color managers resolve. The keys come from custom XML attributes, or from
 * fixed defaults when the view is built in code. A shape-drawable attribute is recolored with the
 * background key instead of being replaced by a flat color. All styling is skipped in the layout
 * editor.
 */
package com.alvevo.lib.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.TextView;

import com.alvevo.android.tutoriallibrary.R;
import com.alvevo.android.tutoriallibrary.helper.CHHColorManager;
import com.alvevo.android.tutoriallibrary.helper.CHHTypefaceManager;

public class CHHTextView extends TextView{
    public CHHTextView(Context context) {
        super(context);
        init(context,null,0);
    }

    public CHHTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context,attrs,defStyle);
        init(context,attrs,defStyle);
    }

    public CHHTextView(Context context, AttributeSet attrs) {
        super(context,attrs);
        init(context,attrs,0);
    }

    @SuppressLint("NewApi")
    public void init(Context context, AttributeSet attrs, int defStyle){
        if(!isInEditMode()){
            int typeface_type = 0;
            // MIN_VALUE is the color key passed on when there are no attrs. When attrs are
            // present, an unset attribute gives -1 and the layout's own color stays.
            int chh_color = Integer.MIN_VALUE;
            // Because 0 is not -1, a view made without attrs always gets setBackgroundColor with
            // key 0.
            int chh_background_color = 0;

            GradientDrawable gradientDrawable = null;

            Typeface typeface;

            if(attrs!=null){
                // defStyle is passed as the default style attribute, so a theme style can supply
                // these attributes.
                TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CHHTextView, defStyle, 0);
                typeface_type = a.getInt(R.styleable.CHHTextView_typeface_tutorial, 0);
                chh_color = a.getInt(R.styleable.CHHTextView_chh_color_tutorial, -1);
                chh_background_color = a.getInt(R.styleable.CHHTextView_chh_background_color_tutorial, -1);

                // The cast requires the shape attribute to be a shape drawable; any other drawable
                // type fails with ClassCastException.
                gradientDrawable = (GradientDrawable)a.getDrawable(R.styleable.CHHTextView_chh_background_shape_tutorial);
                // The typed array must be recycled after reading and not used afterwards.
                a.recycle();
            }

            typeface = CHHTypefaceManager.obtainTypeface(context, typeface_type);

            setTypeface(typeface);

            // -1 means the attribute was unset, and the text color from the layout stays.
            if (chh_color != -1) setTextColor(CHHColorManager.obtainColor(context, chh_color));

            if(gradientDrawable!= null){
                int sdkVersion = Build.VERSION.SDK_INT;
                // The drawable is mutated before it is recolored, so the color does not reach
                // other users of the same resource.
                gradientDrawable = (GradientDrawable) gradientDrawable.mutate();
                // If a shape is given without a background color attribute, key -1 is passed to
                // the color manager.
                gradientDrawable.setColor(CHHColorManager.obtainColor(context, chh_background_color));
                // setBackground exists only from API 16, which is why older devices get
                // setBackgroundDrawable and the NewApi lint check is suppressed.
                if(sdkVersion<16){
                    this.setBackgroundDrawable(gradientDrawable);
                }
                else{
                    this.setBackground(gradientDrawable);
                }

            }else if (chh_background_color != -1){
                this.setBackgroundColor(CHHColorManager.obtainColor(context, chh_background_color));
            }
        }
    }

    /**
     * This takes a final ARGB color and skips the color manager, unlike the color attribute, which
     * is a key.
     */
    public void setChhTextColor(int chh_color) {
        setTextColor(chh_color);
    }

    public void refreshTintBackgroundColor(){
        // Key 1 is looked up again on each call, and the result replaces any shape background with
        // a flat color.
        setBackgroundColor(CHHColorManager.obtainColor(getContext(), 1));
    }

    public void setBackgroundAlpha(int alpha){
        // Alpha ranges from 0 to 255. A background must exist, since getBackground returns null
        // when there is none.
        getBackground().setAlpha(alpha);
    }

}
