/*
 * Builds the notifications list screen: a vertical RecyclerView inside a swipe-to-refresh layout,
 * plus a progress bar and empty-state texts, with refresh, drag and item-tap events handed to the
 * controller from getController(). The controller passes its adapter back through setListAdapter
 * and updateListAdapter, which pick one of three view states: loading (startLoadFeed), list shown
 * (finishLoadFeed) or empty (failLoadFeed). In the last two the list's own visibility is applied
 * through a one-item Observable that feeds the shared subscriber field. Finishing the screen plays
 * a top-to-bottom transition.
 */
package com.alvevo.lib.activity.activities;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.alvevo.lib.R;
import com.alvevo.lib.adapter.ActivitiesAdapter;
import com.alvevo.lib.base.NewBaseActivity;
import com.alvevo.lib.callback.RecycleItemClickCallback;
import com.alvevo.lib.listener.RecycleSwipeRefreshListener;
import com.alvevo.lib.util.NavigationUtil;
import com.alvevo.lib.util.TypefaceSpan;
import com.alvevo.lib.view.CHHFooterLoadingViewGroup;
import com.alvevo.lib.view.CHHTextView;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Subclasses bind the concrete controller type T, which must itself be a CHHActivitiesController.
 */
public abstract class CHHActivitiesActivity<T extends CHHActivitiesController> extends NewBaseActivity<T> {

    /**
     * Package-private, so the controller in this package can reach postSwipeRefresh directly to
     * toggle its enabled and refreshing state.
     */
    RecyclerView activitiesListView;
    SwipeRefreshLayout postSwipeRefresh;

    ProgressBar loadProgressBar;
    RelativeLayout emptyFeedContainer;
    CHHTextView emptyFeedOopsText, emptyPlaceholderText;

    /**
     * Created in onCreate; setFooterLoading only changes its visibility.
     */
    private CHHFooterLoadingViewGroup footerLoadingViewGroup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActionBar();
        setContentView(R.layout.activity_activities_lib);

        // These lookups must follow setContentView, since findViewById returns null for views not
        // yet inflated.
        activitiesListView = (RecyclerView) findViewById(R.id.activities_list_view_lib);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        activitiesListView.setLayoutManager(linearLayoutManager);
        postSwipeRefresh = (SwipeRefreshLayout) findViewById(R.id.post_swipe_refresh);
        loadProgressBar = (ProgressBar) findViewById(R.id.activities_progress_bar_lib);
        emptyFeedContainer = (RelativeLayout) findViewById(R.id.empty_feed_lib);
        emptyFeedOopsText = (CHHTextView) findViewById(R.id.oops_text_view_lib);
        emptyPlaceholderText = (CHHTextView) findViewById(R.id.empty_placeholder_text_view_lib);

        footerLoadingViewGroup = new CHHFooterLoadingViewGroup(this);
        // The controller implements both OnRefreshListener and OnDragListener, so pull-to-refresh
        // ends in its onRefresh.
        postSwipeRefresh.setOnRefreshListener(getController());
        postSwipeRefresh.setOnDragListener(getController());

        activitiesListView.addOnScrollListener(new RecycleSwipeRefreshListener(postSwipeRefresh));
        // Taps on list rows are routed to the controller's onItemClicked.
        RecycleItemClickCallback.addTo(activitiesListView).setOnItemClickListener(getController());
    }

    private void initActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            // Zero elevation is applied only on API 21 and up.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                actionBar.setElevation(0);
            }
            actionBar.setDisplayShowTitleEnabled(true);
            SpannableString s = new SpannableString(getResources().getString(R.string.notification_title));
            // Both spans cover the whole title, from index 0 to its length.
            s.setSpan(new TypefaceSpan(this, getResources().getString(R.string.museo_sans_rounded_700)), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Scales the title to 90% of its normal text size.
            s.setSpan(new RelativeSizeSpan(0.9f), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            actionBar.setTitle(s);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean isHandled;
        switch (item.getItemId()) {
            // The up arrow behaves the same as the back key.
            case android.R.id.home:
                onBackPressed();
                isHandled = true;
                break;
            default:
                isHandled = super.onOptionsItemSelected(item);
        }
        return isHandled;
    }

    @Override
    public void finish() {
        // The transition is set after super.finish so it applies to this closing screen.
        super.finish();
        NavigationUtil.transitionUpToDown(this);
    }

    /**
     * An empty adapter means data is still coming, so the spinner shows; one holding cached items
     * shows the list at once.
     */
    public void setListAdapter(final ActivitiesAdapter adapter) {
        activitiesListView.setAdapter(adapter);
        if (adapter.getItemCount() > 0) {
            finishLoadFeed();
        } else {
            startLoadFeed();
        }
    }

    /**
     * Called after a response: items present show the list, none show the empty-state texts; the
     * null checks skip the view change if onCreate has not yet found the list.
     */
    public void updateListAdapter(ActivitiesAdapter adapter) {
        if (adapter.getItemCount() > 0) {
            adapter.notifyDataSetChanged();
            if(activitiesListView != null) {
                finishLoadFeed();
            }
        } else {
            if(activitiesListView != null) {
                failLoadFeed();
            }
        }
    }

    /**
     * Loading state: only the progress bar stays visible.
     */
    public void startLoadFeed() {
        activitiesListView.setVisibility(View.GONE);
        loadProgressBar.setVisibility(View.VISIBLE);
        emptyFeedContainer.setVisibility(View.GONE);
        emptyFeedOopsText.setVisibility(View.GONE);
        emptyPlaceholderText.setVisibility(View.GONE);
    }

    public void finishLoadFeed() {
        loadProgressBar.setVisibility(View.GONE);
        emptyFeedContainer.setVisibility(View.GONE);
        emptyFeedOopsText.setVisibility(View.GONE);
        emptyPlaceholderText.setVisibility(View.GONE);
        Observable.interval(200, TimeUnit.MILLISECONDS);
        // Emits the visibility value once and never completes; the subscriber's onNext applies it
        // to the list.
        Observable<Integer> delay = Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                subscriber.onNext(View.VISIBLE);
            }
        });
        // subscribeOn(mainThread) makes the emission, and so the view change, run on the Android
        // main thread.
        delay.subscribeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

    /**
     * Shared by finishLoadFeed and failLoadFeed; whichever runs last decides the list's
     * visibility.
     */
    Subscriber<Integer> subscriber = new Subscriber<Integer>() {
        @Override
        public void onCompleted() {

        }

        @Override
        public void onError(Throwable e) {

        }

        @Override
        public void onNext(Integer visibility) {
            activitiesListView.setVisibility(visibility);
        }
    };

    /**
     * Empty state: hides the spinner, shows the empty container and both texts, then hides the
     * list through the subscriber.
     */
    public void failLoadFeed() {
        loadProgressBar.setVisibility(View.GONE);
        emptyFeedContainer.setVisibility(View.VISIBLE);
        emptyFeedOopsText.setVisibility(View.VISIBLE);
        emptyPlaceholderText.setVisibility(View.VISIBLE);
        Observable.interval(200, TimeUnit.MILLISECONDS);
        Observable<Integer> delay = Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                subscriber.onNext(View.GONE);
            }
        });
        delay.subscribeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

    public void setFooterLoading(boolean isMore) {
        if(isMore){
            footerLoadingViewGroup.setVisibility(View.VISIBLE);
        } else {
            footerLoadingViewGroup.setVisibility(View.GONE);
        }
    }
}
