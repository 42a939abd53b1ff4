/*
 * A search bar that inflates its own layout and binds its text field and close label through
 * ButterKnife. Callers read the typed query or the edit text itself, and tapping close finishes
 * the hosting activity.
 */
package com.selvilio.mobile.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.alvevo.lib.view.CHHEditText;
import com.alvevo.lib.view.CHHTextView;
import com.selvilio.mobile.R;

public class SearchActionBarViewGroup extends RelativeLayout {

    @InjectView(R.id.search_edit_text)
    CHHEditText searchEditText;
    @InjectView(R.id.search_close_text_view)
    CHHTextView searchCloseTextView;

    public SearchActionBarViewGroup(Context context) {
        super(context);
        init();
    }

    public SearchActionBarViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SearchActionBarViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {

        // Inflating with attachToRoot true must come first, because inject looks the views up
        // among this group's children.
        LayoutInflater.from(getContext()).inflate(R.layout.view_group_search_action_bar, this, true);

        ButterKnife.inject(this);

    }

    /**
     * Returns the current text, an empty string when nothing has been typed.
     */
    public String getSearchText() {
        return searchEditText.getText().toString();
    }

    /**
     * Casts the context to Activity, so the view must live directly in an Activity.
     */
    @OnClick(R.id.search_close_text_view)
    protected void doClosePage() {
        ((Activity) getContext()).finish();
    }

    public CHHEditText getSearchEditText() {
        return searchEditText;
    }
}
