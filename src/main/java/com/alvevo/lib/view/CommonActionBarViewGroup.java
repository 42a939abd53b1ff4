/*
 * Builds a full-width bar as tall as the theme's action bar, containing a title text view from an
 * inflated layout. setBackgroundColor is redefined to take a color resource id and paint the title
 * view rather than this layout. initViewProperty applies the default bar color through that
 * override.
 */
package com.alvevo.lib.view;

import android.content.Context;
import android.support.annotation.ColorRes;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvevo.lib.R;

public class CommonActionBarViewGroup extends RelativeLayout {

    TextView titleText;

    public CommonActionBarViewGroup(Context context) {
        super(context);
        init();
    }

    public CommonActionBarViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CommonActionBarViewGroup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_actionbar_common_title_lib, this, true);
        titleText = (TextView) findViewById(R.id.title_text_view_lib);
        // The background color is applied to titleText, so it must be found first
        initViewProperty();
    }

    private void initViewProperty() {
        final TypedValue tv = new TypedValue();
        getContext().getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true);
        setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics())));
        // Passes a resource id, not a color value; the override below resolves it.
        setBackgroundColor(R.color.action_bar_color_lib);
    }

    public void setTitleText(String title) {
        titleText.setText(title);
    }

    @Override
    public void setBackgroundColor(@ColorRes int color) {
        // Callers must pass a color resource id; a plain color value would be looked up as a
        // resource id and throw Resources.NotFoundException unless it happens to match one.
        titleText.setBackgroundColor(getResources().getColor(color));
    }

}
