/*
 * A comment screen's top bar that shows a user's slug and avatar, closes the page from the cross
 * and opens the user's profile from the avatar. Each constructor inflates the layout into this
 * view and then injects the child views, so the fields are set before any other method runs. bind
 * must be called before goToProfile, because the profile intent carries the user stored by bind.
 * Both click handlers cast the context to Activity, so this view has to be created with an
 * Activity context.
 */
package com.selvilio.mobile.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.alvevo.lib.util.NavigationUtil;
import com.alvevo.lib.view.CHHTextView;
import com.selvilio.mobile.R;
import com.selvilio.mobile.activity.userprofilesettings.UserProfilesSettingsActivity;
import com.selvilio.mobile.entity.User;
import com.alvevo.lib.util.StringUtil;

import de.hdodenhof.circleimageview.CircleImageView;

public class CommentActionBarViewGroup extends RelativeLayout {

    @InjectView(R.id.comment_action_cross)
    ImageView commentActionCross;
    @InjectView(R.id.comment_username_text_view)
    CHHTextView commentUsernameTextView;
    @InjectView(R.id.comment_action_avatar)
    CircleImageView commentActionAvatar;

    private User user;

    public CommentActionBarViewGroup(Context context) {
        super(context);
        init();
    }

    public CommentActionBarViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CommentActionBarViewGroup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // attachToRoot true makes this RelativeLayout the parent of the inflated children;
        // injection has to follow, because the ids are looked up among those children.
        LayoutInflater.from(getContext()).inflate(R.layout.view_group_comment_action_bar, this, true);
        ButterKnife.inject(this);
    }

    public void bind(User user) {
        // Stored for goToProfile, which sends this user to the profile screen.
        this.user = user;

        commentUsernameTextView.setText(user.getSlug());

        // Avatar loading is skipped when the avatar is empty, so the view keeps any earlier image.
        // A load that fails shows the no-image error drawable.
        if (StringUtil.isNotEmpty(user.getAvatar())) {
            Glide.with(getContext()).load(user.getAvatar())
                    .error(R.drawable.ic_no_image_error).into(commentActionAvatar);
        }
    }

    /**
     * Sends a back press to the hosting Activity, which closes the page in the same way as the
     * system back button.
     */
    @OnClick(R.id.comment_action_cross)
    protected void doClosePage() {
        ((Activity) getContext()).onBackPressed();
    }

    @OnClick(R.id.comment_action_avatar)
    protected void goToProfile() {
        Intent i = new Intent(getContext(), UserProfilesSettingsActivity.class);
        // The extra holds whatever bind last stored, or null if bind has not run yet.
        i.putExtra("extra-user-profile", user);
        NavigationUtil.transitionRightToLeft((Activity) getContext(), i);
    }



}
