/*
 * Loads one user's feed for FeedFragment and sends its no-content button to the interview picker.
 */
package com.selvilio.mobile.activity.feed.fragment;

import android.content.Intent;

import com.alvevo.lib.util.NavigationUtil;
import com.selvilio.mobile.activity.main.fragment.MainFragmentController;
import com.selvilio.mobile.activity.selectinterview.SelectInterviewActivity;
import com.trello.rxlifecycle.FragmentEvent;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class FeedFragmentController extends MainFragmentController {

    public FeedFragmentController(FeedFragment fragment) {
        super(fragment);
    }

    @Override
    public void getFeed() {
        FeedFragment feedFragment = (FeedFragment) getFragment();
        if (feedFragment != null) {
            // Fetches page currentPage for the fragment's user on a new thread. handleResponse
            // runs on that thread before the switch, while updateResponse and handleErrorRest run
            // on the main thread. The request is dropped once the fragment is destroyed.
            appRestService
                    .userProfileFeed(feedFragment.getUser().getId(), currentPage)
                    .doOnNext(feedWarper -> handleResponse(feedWarper))
                    .compose(bindUntilEvent(FragmentEvent.DESTROY))
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(feedWarper -> updateResponse(feedWarper), throwable -> handleErrorRest(throwable));
        }
    }

    @Override
    protected void getCache(String stringType) {

    }

    @Override
    public void onContentButton() {
        // Marks the picker as opened from the action bar.
        Intent intent = new Intent(getFragment().getActivity(), SelectInterviewActivity.class);
        intent.putExtra("from-action-bar", true);
        NavigationUtil.transitionDownToUp(getFragment().getActivity(), intent, 0);
    }
}
