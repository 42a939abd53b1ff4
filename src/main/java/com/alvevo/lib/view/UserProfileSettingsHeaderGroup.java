/*
 * Header view that shows a user's avatar, name, location and follow state, plus a follow button
 * whose clicks go to a listener. Every constructor runs init, which sets layout parameters,
 * inflates the header layout into this view, looks up the children and wires the button. bind
 * stores the user and fills in whichever fields the user has. A click reaches the listener only
 * when both a user is bound and a listener is set. setButtonSelected, setButtonText and
 * setButtonIcon let the listener's owner update the button after handling a follow.
 */
package com.alvevo.lib.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.alvevo.lib.R;
import com.alvevo.lib.entity.UserImpl;
import com.alvevo.lib.util.UiUtil;

import de.hdodenhof.circleimageview.CircleImageView;

public class UserProfileSettingsHeaderGroup extends RelativeLayout {

    /* Base */
    private ImageView userProfileSettingsHeaderBackgroundImageLib;
    private RelativeLayout userProfileSettingsHeaderOverlayLib;
    /* Circle */
    private CircleImageView userProfileSettingsHeaderAvatarLib;
    /* Content */
    private CHHTextView userProfileSettingsHeaderUsernameLib;
    private CHHTextView userProfileSettingsHeaderInfoLib;
    private CHHTextView userProfileSettingsHeaderLocationLib;
    /* Follow */
    private RelativeLayout userProfileSettingsHeaderButtonFollowLib;
    private CHHTextView userProfileSettingsHeaderFollowLib;
    private ImageView userProfileSettingsHeaderIconFollowLib;
    /* Utility */
    private UserProfileSettingHeaderViewGroupListener userProfileSettingHeaderViewGroupListener;
    /**
     * The last user passed to bind; null until then, and bind(null) sets it back to null, which
     * makes the follow button ignore clicks.
     */
    private UserImpl user;

    public UserProfileSettingsHeaderGroup(Context context) {
        super(context);
        init();
    }

    public UserProfileSettingsHeaderGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public UserProfileSettingsHeaderGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


    private void init() {
        // Layout parameters are set before inflation, and findViews must come after inflate
        // because the children only exist once the layout is attached to this view.
        initViewProperty();
        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_group_userprofilesettings_header, this, true);
        findViews();
        userProfileSettingsHeaderBackgroundImageLib.setBackgroundResource(R.color.overlay_color_lib);
        UiUtil.changeViewBackground(userProfileSettingsHeaderButtonFollowLib, getContext(), R.drawable.follow_user_profile_header_button_lib);
        userProfileSettingsHeaderButtonFollowLib.setOnClickListener(view -> {
            // Both checks guard against clicks that arrive before setListener or bind has been
            // called.
            if (userProfileSettingHeaderViewGroupListener != null && user != null) {
                userProfileSettingHeaderViewGroupListener.onFollow(user, userProfileSettingsHeaderButtonFollowLib, userProfileSettingsHeaderFollowLib, userProfileSettingsHeaderIconFollowLib);
            }
        });

    }

    private void initViewProperty() {
        // Fills the parent's width and wraps its content in height, with the overlay colour as the
        // base background.
        setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        setBackgroundColor(getResources().getColor(R.color.overlay_color_lib));
        setClipChildren(true);
    }

    private void findViews() {
        userProfileSettingsHeaderBackgroundImageLib = (ImageView) findViewById(R.id.user_profile_settings_header_background_image_lib);
        userProfileSettingsHeaderOverlayLib = (RelativeLayout) findViewById(R.id.user_profile_settings_header_overlay_lib);
        userProfileSettingsHeaderAvatarLib = (CircleImageView) findViewById(R.id.user_profile_settings_header_avatar_lib);
        userProfileSettingsHeaderUsernameLib = (CHHTextView) findViewById(R.id.user_profile_settings_header_username_lib);
        userProfileSettingsHeaderInfoLib = (CHHTextView) findViewById(R.id.user_profile_settings_header_info_lib);
        userProfileSettingsHeaderLocationLib = (CHHTextView) findViewById(R.id.user_profile_settings_header_location_lib);
        userProfileSettingsHeaderButtonFollowLib = (RelativeLayout) findViewById(R.id.user_profile_settings_header_button_follow_lib);
        userProfileSettingsHeaderFollowLib = (CHHTextView) findViewById(R.id.user_profile_settings_header_follow_lib);
        userProfileSettingsHeaderIconFollowLib = (ImageView) findViewById(R.id.user_profile_settings_header_icon_follow_lib);
    }

    public void bind(UserImpl user) {
        this.user = user;
        // A null user, or a null field on the user, leaves the previously shown text, avatar and
        // follow state in place.
        if (user != null) {
            if (user.getImplAvatar() != null) {
                try {
                    // Loads the avatar centre-cropped at 200 by 200 pixels and shows
                    // ic_no_image_user_lib if the load fails. An IllegalArgumentException thrown
                    // while starting the load is swallowed, so the remaining fields are still
                    // filled.
                    Glide.with(getContext()).load(user.getImplAvatar()).centerCrop().override(200,200).error(R.drawable.ic_no_image_user_lib).into(userProfileSettingsHeaderAvatarLib);
                } catch (IllegalArgumentException e) {
                }
            }
            if (user.getImplSlug() != null){
                userProfileSettingsHeaderUsernameLib.setText(user.getImplName());
            }
            if (user.getImplLocation()!= null){
                userProfileSettingsHeaderLocationLib.setText(user.getImplLocation());
            }
            // getImplFollowing returns a Boolean; the null check avoids an unboxing exception and
            // leaves the current selected state unchanged.
            if (user.getImplFollowing() != null) {
                userProfileSettingsHeaderFollowLib.setSelected(user.getImplFollowing());
                userProfileSettingsHeaderIconFollowLib.setSelected(user.getImplFollowing());
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancels any avatar load still in flight once the header leaves the window.
        Glide.clear(userProfileSettingsHeaderAvatarLib);
        super.onDetachedFromWindow();
    }

    public void setListener(UserProfileSettingHeaderViewGroupListener userProfileSettingHeaderViewGroupListener) {
        this.userProfileSettingHeaderViewGroupListener = userProfileSettingHeaderViewGroupListener;
    }

    /**
     * The Boolean is unboxed by setSelected, so passing null throws NullPointerException. Unlike
     * bind, this also marks the button layout itself as selected.
     */
    public void setButtonSelected(Boolean isSelected) {
        userProfileSettingsHeaderButtonFollowLib.setSelected(isSelected);
        userProfileSettingsHeaderIconFollowLib.setSelected(isSelected);
        userProfileSettingsHeaderFollowLib.setSelected(isSelected);
    }

    public void setButtonText(String text) {
        userProfileSettingsHeaderFollowLib.setText(text);
    }

    public void setButtonIcon(Drawable icon) {
        userProfileSettingsHeaderIconFollowLib.setImageDrawable(icon);
    }

    public interface UserProfileSettingHeaderViewGroupListener {
        /**
         * Receives the button, its text and its icon so the handler can update them directly, for
         * example after a follow request finishes.
         */
        void onFollow(UserImpl user, RelativeLayout userProfileSettingsHeaderButtonSend, CHHTextView userProfileSettingsHeaderFollowText, ImageView userProfileSettingsHeaderIconFollow);

    }

    public RelativeLayout getUserProfileSettingsHeaderButtonFollowLib() {
        return userProfileSettingsHeaderButtonFollowLib;
    }

    public CHHTextView getUserProfileSettingsHeaderInfoLib() {
        return userProfileSettingsHeaderInfoLib;
    }
}
