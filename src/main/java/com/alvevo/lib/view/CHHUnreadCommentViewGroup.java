/*
 * Shows one text line with the number of unread comments, on a background color that can be
 * swapped by resource id. It uses RecyclerView layout params, matching a RecyclerView as its
 * parent.
 */
package com.alvevo.lib.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.alvevo.lib.R;

public class CHHUnreadCommentViewGroup extends LinearLayout {

    private CHHTextView unreadText;

    public CHHUnreadCommentViewGroup(Context context) {
        super(context);
        init();
    }

    public CHHUnreadCommentViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CHHUnreadCommentViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void init() {
        initViewProperty();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.view_group_unread_comment_lib, this, true);
        unreadText = (CHHTextView) findViewById(R.id.unread_text_view_lib);
    }

    private void initViewProperty() {
        setLayoutParams(new RecyclerView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setBackgroundColor(getResources().getColor(R.color.background_unread_comment_lib));
    }

    public void setUnreadText(int text) {
        // The count both picks the locale's plural form and fills the string's format argument, so
        // counts such as 1 and 5 can give differently worded texts.
        this.unreadText.setText(getContext().getResources().getQuantityString(R.plurals.comment_textview_unread_lib, text, text));
    }

    public void setUnreadBackground(int color) {
        // Takes a color resource id, not a color value, and resolves it here.
        setBackgroundColor(getContext().getResources().getColor(color));
    }
}
