/*
 * Shows a post's share options in a dialog whose whole content is a ShareDetailViewGroup bound to
 * that post. The post passes through the fragment arguments, so the dialog rebuilds the same
 * content when the system recreates it.
 */
package com.selvilio.mobile.dialog;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selvilio.mobile.entity.Post;
import com.selvilio.mobile.view.ShareDetailViewGroup;

/**
 * The share row (Instagram, Facebook, Twitter, other apps) of a post, as a dialog from the post
 * menu.
 */
public class ShareOptionFragmentDialog extends DialogFragment {

    private static final String FRAGMENT_ARGUMENT_POST = "fragment-argument-post";

    /**
     * Use this factory rather than the constructor: onCreateView reads the arguments set here, and
     * without them getArguments returns null.
     */
    public static ShareOptionFragmentDialog newDialog(Post post) {
        ShareOptionFragmentDialog dialogFragment = new ShareOptionFragmentDialog();
        Bundle argument = new Bundle();
        argument.putParcelable(FRAGMENT_ARGUMENT_POST, post);
        dialogFragment.setArguments(argument);
        return dialogFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ShareDetailViewGroup shareDetailViewGroup = new ShareDetailViewGroup(getActivity());
        shareDetailViewGroup.bind((Post) getArguments().getParcelable(FRAGMENT_ARGUMENT_POST));
        return shareDetailViewGroup;
    }
}
