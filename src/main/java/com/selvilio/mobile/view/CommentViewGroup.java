/*
 * A row for one comment that shows the author's avatar and name, the comment text and its date.
 * Tapping the avatar or the name opens the author's profile. bind fills the views and stores the
 * comment's user, which goToProfile then passes on. goToProfile casts the context to Activity, so
 * this view needs an Activity context.
 */
package com.selvilio.mobile.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.alvevo.lib.util.NavigationUtil;
import com.selvilio.mobile.R;
import com.selvilio.mobile.activity.userprofilesettings.UserProfilesSettingsActivity;
import com.selvilio.mobile.entity.Comment;
import com.selvilio.mobile.entity.User;
import com.alvevo.lib.util.StringUtil;
import com.selvilio.mobile.util.TextViewUtil;

import de.hdodenhof.circleimageview.CircleImageView;

public class CommentViewGroup extends RelativeLayout {

    @InjectView(R.id.photo_image_view)
    CircleImageView photoImageView;
    @InjectView(R.id.name_text_view)
    TextView nameTextView;
    @InjectView(R.id.comment_text_view)
    TextView commentTextView;
    @InjectView(R.id.time_text_view)
    TextView timeTextView;

    /**
     * Set by bind; goToProfile sends it as the profile extra.
     */
    private User user;

    public CommentViewGroup(Context context) {
        super(context);
        init();
    }

    public CommentViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CommentViewGroup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_group_comment, this, true);
        ButterKnife.inject(this);
    }

    public void bind(Comment comment) {
        // bind reads comment.getUser() repeatedly, so a comment must carry a non-null user.
        user = comment.getUser();

        // A null avatar loads the no-image placeholder in place of any earlier image; a
        // failed load shows the no-image placeholder.
        if (comment.getUser().getAvatar() != null) {
            Glide.with(getContext()).load(comment.getUser().getAvatar())
                    .error(R.drawable.ic_no_image_user).into(photoImageView);
        } else {
            Glide.with(getContext()).load(R.drawable.ic_no_image_user).into(photoImageView);
        }

        // A null name leaves the previous text in place, unlike the comment text, which is cleared
        // when empty.
        if (comment.getUser().getName() != null) {
            nameTextView.setText(comment.getUser().getName());
        }

        if (StringUtil.isNotEmpty(comment.getComment())) {
            // When there is at least one hash tag, the text and the tags go to
            // TextViewUtil.generateMovement; otherwise the plain text is set.
            if (comment.getHashTags() != null && comment.getHashTags().size() > 0) {
                TextViewUtil.generateMovement(
                        getContext(),
                    commentTextView,
                    comment.getComment(),
                    comment.getHashTags());
            } else {
                commentTextView.setText(comment.getComment());
            }
        } else {
            // Clears text left over from an earlier comment shown in this view.
            commentTextView.setText("");
        }

        // The date string is shown exactly as the comment supplies it.
        timeTextView.setText(comment.getDate());
    }

    /**
     * A single handler serves both the avatar and the name.
     */
    @OnClick({R.id.photo_image_view, R.id.name_text_view})
    protected void goToProfile() {
        Intent i = new Intent(getContext(), UserProfilesSettingsActivity.class);
        // Carries the user stored by the last bind call, or null if bind has not run.
        i.putExtra("extra-user-profile", user);
        NavigationUtil.transitionRightToLeft((Activity) getContext(), i);
    }

}
