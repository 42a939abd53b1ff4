/*
 * A row showing a user's avatar, name and either profession or location. bind stores the User and
 * fills the views, loading the avatar asynchronously through Glide. A tap on the avatar opens the
 * profile settings screen for that stored user, so bind must run before any click.
 */
package com.selvilio.mobile.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.alvevo.lib.view.CHHTextView;
import com.selvilio.mobile.R;
import com.selvilio.mobile.activity.userprofilesettings.UserProfilesSettingsActivity;
import com.selvilio.mobile.entity.User;
import com.alvevo.lib.util.StringUtil;

import de.hdodenhof.circleimageview.CircleImageView;

public class SelectInterviewViewGroup extends LinearLayout {

    @InjectView(R.id.select_interview_avatar)
    CircleImageView mSelectInterviewAvatar;
    @InjectView(R.id.select_interview_name)
    CHHTextView mSelectInterviewName;
    @InjectView(R.id.select_interview_location)
    CHHTextView mSelectInterviewLocation;
    /**
     * Set by bind and read by onAvatar.
     */
    User user;

    public SelectInterviewViewGroup(Context context) {
        super(context);

        init();
    }

    public SelectInterviewViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public SelectInterviewViewGroup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init();
    }

    private void init() {

        LayoutInflater.from(getContext()).inflate(R.layout.view_group_select_interview, this, true);

        ButterKnife.inject(this);
    }

    public void bind(User user) {
        this.user = user;

        mSelectInterviewName.setText(user.getName());

        // Falls back to location when the profession is null or StringUtil reports it empty;
        // otherwise the profession wins.
        if (user.getProfession() == null || !StringUtil.isNotEmpty(user.getProfession())) {
            mSelectInterviewLocation.setText(user.getLocation());
        } else {
            mSelectInterviewLocation.setText(user.getProfession());
        }

        // The load is asynchronous; if it fails, the placeholder drawable is shown instead.
        Glide.with(getContext())
                .load(user.getAvatar())
                .error(R.drawable.ic_no_image_selvilio)
                .into(mSelectInterviewAvatar);
    }

    /**
     * Passes a new User built from the bound one and casts the context to Activity, which requires
     * an Activity host.
     */
    @OnClick(R.id.select_interview_avatar)
    protected void onAvatar() {
        UserProfilesSettingsActivity.startActivity((Activity) getContext(), new User(user));
    }
}
