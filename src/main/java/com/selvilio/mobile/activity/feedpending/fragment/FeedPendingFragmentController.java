/*
 * Loads the pending feed page by page and opens interview selection from the content button.
 */
package com.selvilio.mobile.activity.feedpending.fragment;

import android.content.Intent;

import com.alvevo.lib.util.NavigationUtil;
import com.selvilio.mobile.activity.feed.fragment.FeedFragmentController;
import com.selvilio.mobile.activity.selectinterview.SelectInterviewActivity;
import com.selvilio.mobile.rest.app.respone.FeedWarper;
import com.trello.rxlifecycle.FragmentEvent;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class FeedPendingFragmentController extends FeedFragmentController {

    public FeedPendingFragmentController(FeedPendingFragment feedFragment) {
        super(feedFragment);
    }

    @Override
    public void getFeed() {
        // Requests the "pending" feed with zero coordinates for the superclass's currentPage.
        // handleResponse runs in doOnNext on the worker thread, before results switch to the main
        // thread for updateResponse. bindUntilEvent(DESTROY) unsubscribes once the fragment is
        // destroyed, so no callback reaches a dead view. Errors go to handleErrorRest.
        appRestService
                .feed("pending", 0.0, 0.0, currentPage)
                .doOnNext(response -> handleResponse(response))
                .compose(this.<FeedWarper>bindUntilEvent(FragmentEvent.DESTROY))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> updateResponse(response),
                        throwable -> handleErrorRest(throwable));
    }

    @Override
    public void onContentButton() {
        Intent i = new Intent(getFragment().getActivity(), SelectInterviewActivity.class);
        i.putExtra("from-action-bar", true);
        NavigationUtil.transitionDownToUp(getFragment().getActivity(), i, 0);
    }
}
