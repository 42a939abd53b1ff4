/*
 * Feeds a pager with one page per post in the given list. Each page is a JingleFragment that gets
 * its post as a parcelable argument and loads the post's jingle image with Glide.
 * FragmentStatePagerAdapter creates pages on demand through getItem and may destroy and restore
 * them, so each fragment rebuilds its view only from its argument bundle.
 */
package com.selvilio.mobile.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.selvilio.mobile.R;
import com.selvilio.mobile.entity.Post;

import java.util.ArrayList;

/**
 * The player's pages: one per post, showing its jingle image.
 */
public class PlayerFragmentStatePagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Held by reference and not copied, so changes the caller makes show up the next time the
     * pager asks getCount; a null list gives zero pages.
     */
    private final ArrayList<Post> postList;

    public PlayerFragmentStatePagerAdapter(FragmentManager fm, ArrayList<Post> postList) {
        super(fm);
        this.postList = postList;
    }

    @Override
    public Fragment getItem(int position) {
        JingleFragment fragment = new JingleFragment();
        Bundle argument = new Bundle();
        // The post travels in the arguments, so a fragment the manager recreates after losing its
        // state still finds it.
        argument.putParcelable(JingleFragment.ARGUMENT_POST, postList.get(position));
        fragment.setArguments(argument);
        return fragment;
    }

    @Override
    public int getCount() {
        return postList == null ? 0 : postList.size();
    }

    /**
     * The jingle image of one post.
     */
    public static class JingleFragment extends Fragment {

        static final String ARGUMENT_POST = "fragment-argument-post";

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // Built in code without a layout; the image view is the whole page.
            ImageView imageView = new ImageView(getActivity());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Post post = getArguments().getParcelable(ARGUMENT_POST);
            // With no post or no jingle the page stays an empty image; the no-image drawable
            // appears only when a Glide load fails.
            if (post != null && post.getJingle() != null) {
                Glide.with(this).load(post.getJingle().getImage()).error(R.drawable.ic_no_image_selvilio).into(imageView);
            }
            return imageView;
        }
    }
}
