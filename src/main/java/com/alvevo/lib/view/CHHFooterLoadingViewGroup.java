/*
 * A RecyclerView footer row that inflates a layout holding a progress bar. Showing or hiding the
 * row also shows or hides that bar, because setVisibility is forwarded to it.
 */
package com.alvevo.lib.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.alvevo.lib.R;

public class CHHFooterLoadingViewGroup extends RelativeLayout {

    ProgressBar progressBar;

    public CHHFooterLoadingViewGroup(Context context) {
        super(context);
        init();
    }

    public CHHFooterLoadingViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CHHFooterLoadingViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        initViewProperty();

        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.view_footer_loading_lib, this, true);

        progressBar = (ProgressBar) findViewById(R.id.progress_bar_lib);
    }

    private void initViewProperty() {
        // RecyclerView.LayoutParams suit a direct child of a RecyclerView; the row fills the width
        // and wraps its content height.
        setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // The bar is given the same visibility value, so it follows the row rather than keeping an
        // earlier state.
        progressBar.setVisibility(visibility);
    }

}
