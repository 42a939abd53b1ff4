/*
 * Builds a vertical row as tall as the theme's action bar, with a title text view inflated into it
 * that gets a touch-feedback background. init inflates first, then passes the container and title
 * to the overridable setup hook, then applies layout params, colors and orientation. Anything
 * setup sets on those same properties is replaced afterwards.
 */
package com.alvevo.lib.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvevo.lib.R;

public class CHHLoadPreviousViewGroup extends LinearLayout {

    private TextView titleTextView;

    public CHHLoadPreviousViewGroup(Context context) {
        super(context);
        init();
    }

    public CHHLoadPreviousViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CHHLoadPreviousViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.view_group_load_previous_lib, this, true);
        titleTextView = (TextView) findViewById(R.id.title_text_view_lib);
        // Runs from the constructor, so a subclass override runs before the subclass's own fields
        // are initialized.
        setup(this, titleTextView);
        initViewProperty();
    }

    private void initViewProperty() {
        final TypedValue tv = new TypedValue();
        getContext().getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true);
        setLayoutParams(new RecyclerView.LayoutParams(LayoutParams.MATCH_PARENT,
                TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics())));
        // The same TypedValue is reused here; resolving with references followed fills resourceId
        // with the drawable for the touch highlight.
        getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground, tv, true);
        titleTextView.setBackgroundResource(tv.resourceId);
        setBackgroundColor(getResources().getColor(R.color.load_previous_background_color_lib));
        setOrientation(LinearLayout.VERTICAL);
    }

    protected void setup(LinearLayout container, TextView titleTextView) {
    }

    @Override
    public void setVisibility(int visibility) {
        // Only the title is shown or hidden; the row itself keeps its height and background color.
        titleTextView.setVisibility(visibility);
    }
}
