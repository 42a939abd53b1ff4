/*
 * Base screen for a paged list of interviewees, shared by the select and suggested screens.
 * onCreate styles the action bar, inflates the layout and binds the views. It then hands
 * pull-to-refresh and scroll events to the controller. The controller later installs the adapter
 * through setListAdapter and stops the spinner through stopRefresh. Subclasses supply the title
 * through setTitlePage and the controller type through T.
 */
package com.selvilio.mobile.activity.selectinterview;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.MenuItem;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.alvevo.lib.util.TypefaceSpan;
import com.selvilio.mobile.R;
import com.selvilio.mobile.adapter.SelectInterviewAdapter;
import com.selvilio.mobile.base.BaseWithSwipeBackActionBarActivity;
import com.selvilio.mobile.entity.User;
import com.selvilio.mobile.rest.app.AppRestController;
import com.selvilio.mobile.rest.app.AppRestService;

import java.util.List;

public abstract class InterviewActivity<T extends InterviewController> extends BaseWithSwipeBackActionBarActivity<T> {

    @InjectView(R.id.lv_select_interview)
    RecyclerView lvSelectInterview;
    @InjectView(R.id.select_interview_background)
    RelativeLayout selectInterviewBackground;
    @InjectView(R.id.select_interview_swipe_refresh)
    SwipeRefreshLayout selectInterviewSwipeRefresh;

    /**
     * The REST service is read once, when the activity object is built; the controllers reach it
     * through this field.
     */
    protected AppRestService appRestService = AppRestController.getInstance().getAppRestService();
    protected List<User> userList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActionBar(setTitlePage());
        setContentView(R.layout.activity_select_interview);
        // Binding must come after setContentView and before the lines below, which dereference the
        // injected fields.
        ButterKnife.inject(this);

        // Init swipe refresh view
        selectInterviewSwipeRefresh.setOnRefreshListener(getController());

        // Init recycler view
        lvSelectInterview.addOnScrollListener(getController().getScrollListener());
        lvSelectInterview.setHasFixedSize(true);
        // The layout manager must be a LinearLayoutManager, because the controller's getScrollY
        // casts it to one.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(OrientationHelper.VERTICAL);
        lvSelectInterview.setLayoutManager(layoutManager);
    }

    /**
     * Subclasses return the page title; it is used both for the styled bar title and for
     * generateTitleActionBar.
     */
    protected abstract String setTitlePage();

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Up in the action bar calls finish, so subclasses that override finish give Up and
            // Back the same exit transition.
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected String generateTitleActionBar() {
        return setTitlePage();
    }

    @Override
    protected void initActionBar(String title) {
        ActionBar mActionBar = getSupportActionBar();
        mActionBar.setDisplayShowHomeEnabled(true);
        mActionBar.setDisplayShowTitleEnabled(true);
        mActionBar.setDisplayHomeAsUpEnabled(true);
        // The title gets the typeface named by R.string.lato_semibold and a 0.9 relative size,
        // both spanning its whole length, before it is set on the bar.
        SpannableString s = new SpannableString(title);
        s.setSpan(new TypefaceSpan(this, getResources().getString(R.string.lato_semibold)), 0, s.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        mActionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_action_bar));
        s.setSpan(new RelativeSizeSpan(0.9f), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mActionBar.setTitle(s);

        // Elevation 0 removes the bar's shadow on Lollipop and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mActionBar.setElevation(0);
        }
    }

    /**
     * Clears the spinner only when it is showing; controllers call this when a request fails or
     * the device is offline.
     */
    protected void stopRefresh() {
        if (selectInterviewSwipeRefresh.isRefreshing()) {
            selectInterviewSwipeRefresh.setRefreshing(false);
        }
    }

    /**
     * Called by the controller once it has built the adapter in its onPostCreate.
     */
    public void setListAdapter(SelectInterviewAdapter listAdapter) {
        lvSelectInterview.setAdapter(listAdapter);
    }
}
