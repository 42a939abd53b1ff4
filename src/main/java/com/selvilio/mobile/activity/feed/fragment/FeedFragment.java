/*
 * Shows a user's feed by reusing MainFragment's post list, with FeedFragmentController doing the
 * loading. newInstance packs the user and a position into the arguments, and onCreate unpacks
 * them. The controller then reads the user back through getUser to request that user's posts.
 */
package com.selvilio.mobile.activity.feed.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selvilio.mobile.R;
import com.selvilio.mobile.activity.main.fragment.MainFragment;
import com.selvilio.mobile.activity.main.fragment.MainFragmentController;
import com.selvilio.mobile.adapter.PostAdapter;
import com.selvilio.mobile.entity.Post;
import com.selvilio.mobile.entity.User;

import java.util.List;

public class FeedFragment<T extends MainFragmentController> extends MainFragment<FeedFragmentController> {
    private User user;
    private int mPosition;

    /**
     * The values go into the arguments so the user and position survive the system recreating the
     * fragment.
     */
    public static FeedFragment newInstance(final User user, int position) {
        FeedFragment mainFragment = new FeedFragment();
        Bundle args = new Bundle();
        args.putParcelable("extra-user-profile", user);
        args.putInt("extra-position", position);
        mainFragment.setArguments(args);
        return mainFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments, user stays null and the position stays 0.
        if (getArguments() != null) {
            user = getArguments().getParcelable("extra-user-profile");
            mPosition = getArguments().getInt("extra-position");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Placeholder texts and the visible no-content button are set after the parent has built
        // the view, so they apply to this screen.
        oopsTextView.setText(R.string.rd_placeholder_oops);
        emptyTextView.setText(R.string.rd_placeholder_mine);
        noContentButton.setVisibility(View.VISIBLE);
        noContentButton.setText(R.string.rd_placeholder_button_mine);
        return view;
    }

    public User getUser() {
        return user;
    }

    @Override
    public void updateListAdapter(PostAdapter postAdapter) {
        super.updateListAdapter(postAdapter);
        // A list that is GONE is made INVISIBLE so it takes its layout space again, and the
        // adapter is told to redraw.
        if (postListView != null && postListView.getVisibility() == View.GONE) {
            postListView.setVisibility(View.INVISIBLE);
            postAdapter.notifyDataSetChanged();
        }
    }

    public int getmPosition() {
        return mPosition;
    }

    /**
     * Returns the posts that follow the given one, as worked out by the controller; FeedActivity
     * uses this for continuous play.
     */
    public List<Post> getNextList(Post post) {
        return getController().getNextList(post);
    }
}
