/*
 * Lays out a post as an image frame above one of two description groups: one for pending posts and
 * one for published posts. bind() chooses the group from the post's status and passes the post
 * down, and it first gives both groups the user set by setOwner, so setOwner must be called before
 * bind. Hide and show events go only to the image frame.
 */
package com.selvilio.mobile.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.selvilio.mobile.R;
import com.selvilio.mobile.entity.Post;
import com.selvilio.mobile.entity.PostData;
import com.selvilio.mobile.entity.User;
import com.selvilio.mobile.listener.HideAndShowInterface;

public class PostViewGroup extends LinearLayout implements HideAndShowInterface {

    @InjectView(R.id.image_frame_view_group)
    ImageFrameViewGroup imageFrameViewGroup;
    @InjectView(R.id.post_description_view_group)
    PostDescriptionViewGroup postDescriptionViewGroup;
    @InjectView(R.id.post_description_view_mine_group)
    PostDescriptionViewMineGroup postDescriptionViewMineGroup;

    private User owner;

    public PostViewGroup(Context context) {
        super(context);
        init();
    }

    public PostViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PostViewGroup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_group_post, this, true);
        ButterKnife.inject(this);
    }

    public void bind(Post post) {
        // A null owner is never pushed, so the children keep any owner they were given by an
        // earlier bind.
        if(owner != null) {
            postDescriptionViewGroup.setOwner(owner);
            postDescriptionViewMineGroup.setOwner(owner);
        }

        // getStatus must not be null. A status that is neither pending nor published changes
        // neither description group, but the image frame below is still bound.
        if (post.getStatus().equalsIgnoreCase(Post.PENDING)) {
            postDescriptionViewGroup.setVisibility(GONE);
            postDescriptionViewMineGroup.bind(post);
            postDescriptionViewMineGroup.setVisibility(VISIBLE);
        }else if(post.getStatus().equalsIgnoreCase(Post.PUBLISHED)) {
            postDescriptionViewGroup.setVisibility(VISIBLE);
            postDescriptionViewMineGroup.setVisibility(GONE);
            postDescriptionViewGroup.bind(post);
        }

        imageFrameViewGroup.setIsMine(post.getIsMine());
        imageFrameViewGroup.bind(post);
    }

    /**
     * Fills both description groups whatever the data's status and changes no visibility, so the
     * group shown by the last bind(Post) stays visible. No owner is pushed here.
     */
    public void bindPostData(PostData post) {
        postDescriptionViewMineGroup.bindPostData(post);
        postDescriptionViewGroup.bindPostData(post);
        imageFrameViewGroup.bindPostData(post);
    }

    /**
     * Only the image frame reacts to hide and show; the description groups are left unchanged.
     */
    @Override
    public void onHide() {
        imageFrameViewGroup.onHide();
    }

    @Override
    public void onShow() {
        imageFrameViewGroup.onShow();
    }

    public void setOwner(User user){
        owner = user;
    }
}
