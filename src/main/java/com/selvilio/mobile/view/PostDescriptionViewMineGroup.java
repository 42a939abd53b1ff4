/*
 * Shows the header of a pending post: the author's avatar, a name and receiver line, a waiting
 * status, the created date and a description that may carry hashtag links. Each constructor
 * inflates the layout into this view and injects the fields; bind(Post) or bindPostData(PostData)
 * then fills them. The user passed to setOwner is compared with the author when the photo is
 * tapped, and only bind() stores the post that this click handler reads.
 */
package com.selvilio.mobile.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.alvevo.lib.util.NavigationUtil;
import com.alvevo.lib.view.CHHTextView;
import com.selvilio.mobile.R;
import com.selvilio.mobile.activity.userprofilesettings.NewUserProfileSettingsActivity;
import com.selvilio.mobile.entity.Post;
import com.selvilio.mobile.entity.PostData;
import com.selvilio.mobile.entity.User;
import com.alvevo.lib.util.StringUtil;
import com.selvilio.mobile.util.TextViewUtil;

import de.hdodenhof.circleimageview.CircleImageView;

public class PostDescriptionViewMineGroup extends LinearLayout {

    /**
     * Injected fields must not be private, because the injector in this package assigns them
     * directly.
     */
    @InjectView(R.id.photo_image_view)
    CircleImageView photoImageView;
    @InjectView(R.id.name_text_view)
    CHHTextView nameTextView;
    @InjectView(R.id.to_text_view)
    CHHTextView toTextView;
    @InjectView(R.id.status_text_view)
    CHHTextView statusTextView;
    @InjectView(R.id.date_text_view)
    CHHTextView dateTextView;
    @InjectView(R.id.description_text_view)
    CHHTextView descriptionTextView;

    /**
     * Set by bind() and cleared by bindPostData(); goToProfile() ignores clicks while it is null.
     */
    private Post post;
    private boolean isDetail;
    private User owner;
    private boolean isRest = false;

    public PostDescriptionViewMineGroup(Context context) {
        super(context);
        init();
    }

    public PostDescriptionViewMineGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PostDescriptionViewMineGroup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * With attachToRoot true, the layout's children are added straight into this LinearLayout, and
     * inject must come after inflate because its lookups search those children.
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_group_post_description_mine, this, true);
        ButterKnife.inject(this);
    }

    /**
     * Rebinding a recycled view: the receiver text and isMine branch are skipped on null data, so
     * those views keep whatever the previous post left.
     */
    public void bind(Post post) {
        this.post = post;

        // Glide.clear cancels any load still pending on a recycled view, so a late request cannot
        // replace the placeholder set next.
        if (post.getUser() != null && post.getUser().getAvatar() != null) {
            // The image is decoded at 100 by 100 pixels and center-cropped to fill the circle; a
            // failed load shows the placeholder instead.
            Glide.with(getContext()).load(post.getUser().getAvatar()).centerCrop().override(100,100).error(R.drawable.ic_no_image_user).into(photoImageView);
        } else {
            Glide.clear(photoImageView);
            photoImageView.setImageResource(R.drawable.ic_no_image_user);
        }
        if(post.getReceiver() != null)
            toTextView.setText(post.getReceiver().getName());

        // getIsMine yields a Boolean, so the null check avoids a NullPointerException when the
        // value is unboxed in the next condition.
        if (post.getIsMine() != null) {
            if (post.getIsMine()) {
                nameTextView.setText(getContext().getString(R.string.rd_feed_textview_fromuser));
                nameTextView.setTextColor(getContext().getResources().getColor(R.color.textTabColor));
                // The leading space pads the receiver name away from the label in nameTextView;
                // with no receiver the view shows a single space, which clears the name set
                // earlier.
                toTextView.setText(post.getReceiver() != null ? " " + post.getReceiver().getName(): " ");
                toTextView.setTextColor(getContext().getResources().getColor(R.color.primaryDarkColor));
                statusTextView.setText(getContext().getString(R.string.rd_feed_textview_awaitingsender));
            } else {
                // The colors swap relative to the branch above: the author's name is dark and the
                // "from sender" label takes the tab color.
                nameTextView.setText(post.getUser() != null ?  post.getUser().getName() : " ");
                nameTextView.setTextColor(getContext().getResources().getColor(R.color.primaryDarkColor));
                toTextView.setText(" " + getContext().getString(R.string.rd_feed_textview_fromsender));
                toTextView.setTextColor(getContext().getResources().getColor(R.color.textTabColor));
                statusTextView.setText(getContext().getString(R.string.rd_feed_textview_awaitinguser));
            }
        }


        // The date string from the post is shown as is, with no formatting.
        dateTextView.setText(post.getCreatedDate());

        // An empty description hides the view with GONE, so it takes no space in the layout.
        if (StringUtil.isNotEmpty(post.getDescription())) {
            // With at least one tag, the view, text and tags are passed to
            // TextViewUtil.generateMovement and no setText runs here; a null or empty tag list
            // falls back to plain text.
            if (post.getHashTags() != null && post.getHashTags().size() > 0) {
                TextViewUtil.generateMovement(getContext(), descriptionTextView, post.getDescription(), post.getHashTags());
            } else {
                descriptionTextView.setText(post.getDescription());
            }
            descriptionTextView.setVisibility(VISIBLE);
        } else {
            descriptionTextView.setVisibility(GONE);
        }
    }

    /**
     * Same as bind() but does not store the post or set the date; it clears the stored post, so
     * goToProfile() does nothing for this data.
     */
    public void bindPostData(PostData postData) {
        this.post = null;
        if (postData.getUser() != null && postData.getUser().getAvatar() != null) {
            Glide.with(getContext()).load(postData.getUser().getAvatar()).centerCrop().override(100,100).error(R.drawable.ic_no_image_user).into(photoImageView);
        } else {
            Glide.clear(photoImageView);
            photoImageView.setImageResource(R.drawable.ic_no_image_user);
        }
        if(postData.getReceiver() != null)
            toTextView.setText(postData.getReceiver().getName());

        if (postData.getIsMine() != null) {
            if (postData.getIsMine()) {
                nameTextView.setText(getContext().getString(R.string.rd_feed_textview_fromuser));
                nameTextView.setTextColor(getContext().getResources().getColor(R.color.textTabColor));
                toTextView.setText(postData.getReceiver() != null ? " " + postData.getReceiver().getName(): " ");
                toTextView.setTextColor(getContext().getResources().getColor(R.color.primaryDarkColor));
                statusTextView.setText(getContext().getString(R.string.rd_feed_textview_awaitingsender));
            } else {
                nameTextView.setText(postData.getUser() != null ?  postData.getUser().getName() : " ");
                nameTextView.setTextColor(getContext().getResources().getColor(R.color.primaryDarkColor));
                toTextView.setText(" " + getContext().getString(R.string.rd_feed_textview_fromsender));
                toTextView.setTextColor(getContext().getResources().getColor(R.color.textTabColor));
                statusTextView.setText(getContext().getString(R.string.rd_feed_textview_awaitinguser));
            }
        }

        if (StringUtil.isNotEmpty(postData.getDescription())) {
            if (postData.getHashTags() != null && postData.getHashTags().size() > 0) {
                TextViewUtil.generateMovement(getContext(), descriptionTextView, postData.getDescription(), postData.getHashTags());
            } else {
                descriptionTextView.setText(postData.getDescription());
            }
            descriptionTextView.setVisibility(VISIBLE);
        } else {
            descriptionTextView.setVisibility(GONE);
        }
    }

    /**
     * Only stores the user; it takes effect on the next tap on the photo.
     */
    public void setOwner(User user){
        owner = user;
    }

    // Opens the post author's profile, unless the author is the owner.
    @OnClick(R.id.photo_image_view)
    protected void goToProfile() {
        // With owner null, every tap on a bound post navigates; with owner equal to the author
        // according to User.equals, the tap does nothing.
        if (post != null && (owner == null || !owner.equals(post.getUser()))) {
            Intent intent = new Intent(getContext(), NewUserProfileSettingsActivity.class);
            // putExtra only accepts a User here if it is Serializable or Parcelable, and the
            // author is passed as is, including null.
            intent.putExtra("extra-user-profile", post.getUser());
            // The cast requires this view's context to be an Activity; any other context throws
            // ClassCastException on tap.
            NavigationUtil.transitionRightToLeft(((Activity) getContext()), intent);
        }
    }
}
