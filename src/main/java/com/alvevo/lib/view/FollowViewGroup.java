/*
 * Renders one user row with avatar, name, @slug and a follow toggle, and forwards taps to a
 * FollowViewGroupListener. Callers must call setOwner and setFollowState before bind, because bind
 * reads the owner's id and the toggle labels come from the FollowState. A follow tap hands the
 * listener this view as a FollowListener, so the handler can call onFollow or onUnFollow back to
 * flip the toggle. bind sets the same toggle from the user's current following flag.
 */
package com.alvevo.lib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.alvevo.lib.R;
import com.alvevo.lib.entity.UserImpl;
import com.alvevo.lib.listener.FollowListener;

public class FollowViewGroup extends RelativeLayout implements FollowListener {

    /**
     * Optional: every click handler checks it for null, so taps do nothing until setListener is
     * called.
     */
    private FollowViewGroupListener followViewGroupListener;

    /**
     * Set by bind and read by the click handlers, so a tap before the first bind passes null.
     */
    private UserImpl user;
    private UserImpl owner;

    private ImageView photoImageView;
    private CHHTextView slugNameTextView;
    private CHHTextView realNameTextView;
    private RelativeLayout followButton;
    private CHHTextView followText;
    private ImageView followIcon;

    /**
     * Supplies the two toggle labels and must be set before bind, onFollow or onUnFollow runs.
     */
    private FollowState followState;

    public FollowViewGroup(Context context) {
        super(context);
        init();
    }

    public FollowViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FollowViewGroup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        initViewProperty();

        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.view_group_follow_lib, this, true);

        photoImageView = (ImageView) findViewById(R.id.photo_image_view_lib);
        slugNameTextView = (CHHTextView) findViewById(R.id.slug_name_text_view_lib);
        realNameTextView = (CHHTextView) findViewById(R.id.real_name_text_view_lib);

        followButton = (RelativeLayout) findViewById(R.id.follow_button_lib);
        followIcon = (ImageView) findViewById(R.id.follow_icon_button_lib);
        followText = (CHHTextView) findViewById(R.id.follow_text_button_lib);
        // Passes this view as the FollowListener callback, together with the button, icon and text
        // children.
        followButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (followViewGroupListener != null) {
                    followViewGroupListener.onFollow(user, FollowViewGroup.this, followButton, followIcon, followText);
                }
            }
        });

        // Avatar and name both open the profile of the bound user.
        photoImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (followViewGroupListener != null) {
                    followViewGroupListener.onProfile(user);
                }
            }
        });

        slugNameTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (followViewGroupListener != null) {
                    followViewGroupListener.onProfile(user);
                }
            }
        });
    }

    private void initViewProperty() {
        // Row height comes from main_row_height_lib and uses LinearLayout params; a parent that
        // adds the view with its own params replaces these.
        setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelSize(R.dimen.main_row_height_lib)));
        setBackgroundColor(getResources().getColor(android.R.color.white));
        setClipChildren(true);
    }

    public void setListener(FollowViewGroupListener followViewGroupListener) {
        this.followViewGroupListener = followViewGroupListener;
    }

    public void bind(UserImpl users) {
        this.user = users;

        // If the avatar is null the default user image is shown in place of any earlier photo.
        if (users.getImplAvatar() != null) {
            // The avatar is center-cropped and resized to 100x100 pixels, and a failed load shows
            // the default user image.
            Glide.with(getContext())
                    .load(users.getImplAvatar())
                    .error(R.drawable.ic_no_image_user_lib)
                    .centerCrop()
                    .override(100, 100)
                    .into(photoImageView);
        } else {
            Glide.with(getContext())
                    .load(users.getImplAvatar())
                    .error(R.drawable.ic_no_image_user_lib)
                    .into(photoImageView);
        }

        slugNameTextView.setText(users.getImplName());
        // The slug gets a leading @, so slug jdoe is shown as @jdoe.
        realNameTextView.setText("@" + users.getImplSlug());

        // Reuses the FollowListener callbacks, so the toggle looks the same whether it was set by
        // bind or after a tap.
        if (users.getImplFollowing()) {
            onFollow();
        } else {
            onUnFollow();
        }

        // On the owner's own row the button is hidden with INVISIBLE, which keeps its layout
        // space. This needs a non-null owner and a non-null user id.
        if (user.getImplId().equals(owner.getImplId())) {
            followButton.setVisibility(INVISIBLE);
        } else {
            followButton.setVisibility(VISIBLE);
        }
    }

    public void setOwner(UserImpl owner) {
        this.owner = owner;
    }

    public void setFollowState(FollowState followState) {
        this.followState = followState;
    }

    @Override
    public void onFollow() {
        // The selected state gives the followed look, and the label shows the unfollow string
        // because the next tap would undo the follow.
        followButton.setSelected(true);
        followIcon.setSelected(true);
        followText.setText(followState.getUnFollowString());
    }

    @Override
    public void onUnFollow() {
        // Reverse of onFollow: deselected look, with the follow string as the label.
        followButton.setSelected(false);
        followIcon.setSelected(false);
        followText.setText(followState.getFollowString());
    }

    /**
     * Immutable pair of labels: followString is shown while not following and unFollowString while
     * following.
     */
    public static class FollowState {
        private String followString;
        private String unFollowString;

        public FollowState(String followString, String unFollowString) {
            this.followString = followString;
            this.unFollowString = unFollowString;
        }

        public String getFollowString() {
            return followString;
        }

        public String getUnFollowString() {
            return unFollowString;
        }
    }

    public interface FollowViewGroupListener {
        /**
         * onFollow receives this row as a FollowListener plus its toggle views; onProfile fires on
         * avatar or name taps.
         */
        void onFollow(UserImpl user, FollowListener followListener, RelativeLayout followButton, ImageView icon, CHHTextView title);
        void onProfile(UserImpl user);
    }
}
