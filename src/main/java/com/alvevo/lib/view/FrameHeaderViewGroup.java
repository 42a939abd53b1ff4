/*
 * Header row for a frame group: bind shows the frame's name as the title, and the view-all button
 * reports taps through FrameHeaderViewGroupListener.onViewAll.
 */
package com.alvevo.lib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.alvevo.lib.R;
import com.alvevo.lib.entity.FrameImpl;

public class FrameHeaderViewGroup extends RelativeLayout implements View.OnClickListener {

    private CHHTextView titleTextView;
    private CHHButton viewAllButtonTextView;

    /**
     * Package-visible; it must be set before the view-all button is tapped, because onClick calls
     * it without a null check.
     */
    FrameHeaderViewGroupListener frameHeaderViewGroupListener;

    public FrameHeaderViewGroup(Context context) {
        super(context);
        init();
    }

    public FrameHeaderViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FrameHeaderViewGroup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        initViewProperty();

        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.view_group_frame_header_lib, this, true);

        titleTextView = (CHHTextView) findViewById(R.id.title_text_view_lib);

        viewAllButtonTextView = (CHHButton) findViewById(R.id.view_all_button_lib);

        // This view is itself the click listener, and onClick filters by view identity.
        viewAllButtonTextView.setOnClickListener(this);
    }

    private void initViewProperty() {
        // Full width, with a height that wraps the inflated content.
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void bind(FrameImpl frameImpl) {
        // Only the frame's name is read, and the title is replaced on every bind.
        titleTextView.setText(frameImpl.getImplName());
    }

    public void setFrameHeaderViewGroupListener(FrameHeaderViewGroupListener frameHeaderViewGroupListener) {
        this.frameHeaderViewGroupListener = frameHeaderViewGroupListener;
    }


    @Override
    public void onClick(View v) {
        // The identity check means only the view-all button triggers the callback.
        if (v == viewAllButtonTextView) {
            frameHeaderViewGroupListener.onViewAll();
        }
    }

    public interface FrameHeaderViewGroupListener {
        void onViewAll();
    }
}
