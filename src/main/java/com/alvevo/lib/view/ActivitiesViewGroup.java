/*
 * A fixed-height row that shows one activity entry: an avatar, a message and a date. Construction
 * inflates the layout and wires avatar clicks to the listener's onAvatar with the bound entry's
 * user id. setListener supplies that listener and the mention-span listener. bind fills the views:
 * it loads the avatar with Glide, styles @ mentions through
 * TextViewUtil.generateMovementActivities and picks the background from the unread flag.
 */
package com.alvevo.lib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.alvevo.lib.R;
import com.alvevo.lib.entity.ActivitiesImpl;
import com.alvevo.lib.util.TextViewUtil;

public class ActivitiesViewGroup extends RelativeLayout {

    private static final String new_post_notification = "new_post";
    private static final String new_comment_notification = "new_comment";
    private static final String new_like_notification = "new_like";
    private static final String new_user_notification = "new_friend_notification";
    private static final String new_follower_notification = "new_follower";
    private static final String new_subscription_notification = "new_subscription";
    private static final String answered_interview_notification = "post_answered";
    private static final String rejected_interview_notification = "post_rejected";

    private TextView dateTextView;
    private TextView messageTextView;

    private ImageView photoImageView;

    private ActivitiesViewGroupListener activitiesViewGroupListener;
    private TextViewUtil.ClickSpanListener clickSpanListener;
    /**
     * The entry last passed to bind; the avatar click reads it at click time, so a click reports
     * the row's current user.
     */
    private ActivitiesImpl activities;

    public ActivitiesViewGroup(Context context) {
        super(context);
        init();
    }

    public ActivitiesViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ActivitiesViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        initViewProperty();

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_group_activities_lib, this, true);

        dateTextView = (TextView) findViewById(R.id.date_text_view_lib);
        messageTextView = (TextView) findViewById(R.id.message_text_view_lib);
        photoImageView = (ImageView) findViewById(R.id.photo_image_view_lib);

        // The click is dropped when no listener is set; onClickAvatar also ignores a row bound
        // with null.
        photoImageView.setOnClickListener(v -> {
            if (activitiesViewGroupListener != null) {
                onClickAvatar(activities);
            }
        });
    }

    private void initViewProperty() {
        // Width fills the parent, and height comes from the main_row_height_lib dimension; white
        // is the background until bind chooses one.
        setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.main_row_height_lib)));
        setBackgroundColor(getResources().getColor(android.R.color.white));
    }

    public void setListener(ActivitiesViewGroupListener activitiesViewGroupListener, TextViewUtil.ClickSpanListener clickSpanListener) {
        this.activitiesViewGroupListener = activitiesViewGroupListener;
        this.clickSpanListener = clickSpanListener;
    }

    public void bind(ActivitiesImpl activity) {
        this.activities = activity;

        if (activities != null) {

            // A non-null avatar is center-cropped at 100 by 100 pixels, falling back to the
            // default image if the load fails.
            if (activities.getImplAvatar() != null) {
                // When the avatar is null, a reused view shows the default image instead.
                Glide.with(getContext()).load(activities.getImplAvatar()).error(R.drawable.ic_no_image_user_lib).centerCrop().override(100, 100).into(photoImageView);
            } else {
                Glide.with(getContext()).load(R.drawable.ic_no_image_user_lib).into(photoImageView);
            }

            // Mention styling needs both the text and the user id; when either is null, the
            // message view is left unchanged.
            if (activities.getImplText() != null && activities.getImplUserId() != null) {
                TextViewUtil.generateMovementActivities(getContext(), messageTextView, activities.getImplText(), activities.getImplUserId(), clickSpanListener);
            }

            if (activities.getImplDate() != null) {
                dateTextView.setText(activities.getImplDate());
            }

            // Unread 0 gives a white background and 1 the already-read color; any other value
            // leaves the background as it was.
            if (activities.getImplUnread() == 0) {
                setBackgroundColor(this.getContext().getResources().getColor(android.R.color.white));
            } else if (activities.getImplUnread() == 1) {
                setBackgroundColor(this.getContext().getResources().getColor(R.color.background_already_read));
            }
        }
    }

    /**
     * Called only from the avatar click handler, which has already checked that the listener is
     * set.
     */
    private void onClickAvatar(ActivitiesImpl activity) {
        if (activity != null) {
            activitiesViewGroupListener.onAvatar(activity.getImplUserId());
        }
    }

    /**
     * Callbacks for the row's targets; within this class only onAvatar is invoked.
     */
    public interface ActivitiesViewGroupListener {
        void onProfile(String userId);

        void onAvatar(String userId);

        void onNewPost(String postId);

        void onDetail(String postId);

        void onComment(String postId);
    }

}
