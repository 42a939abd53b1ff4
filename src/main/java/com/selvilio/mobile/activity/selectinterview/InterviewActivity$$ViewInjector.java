/*
 * Binds the three views of the interview list layout onto an InterviewActivity and clears them
 * again. inject looks up each id in source through ButterKnife's Finder and casts the view to the
 * field's type. reset nulls the same three fields, so the activity no longer holds the views.
 */
package com.selvilio.mobile.activity.selectinterview;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.selvilio.mobile.R;

public class InterviewActivity$$ViewInjector {
    /**
     * Each lookup is required, so a layout that lacks one of these ids fails here instead of
     * leaving a null field.
     */
    public static void inject(ButterKnife.Finder finder, InterviewActivity target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.lv_select_interview, "field 'lvSelectInterview'");
        target.lvSelectInterview = (RecyclerView) view;
        view = finder.findRequiredView(source, R.id.select_interview_background, "field 'selectInterviewBackground'");
        target.selectInterviewBackground = (RelativeLayout) view;
        view = finder.findRequiredView(source, R.id.select_interview_swipe_refresh, "field 'selectInterviewSwipeRefresh'");
        target.selectInterviewSwipeRefresh = (SwipeRefreshLayout) view;
    }

    public static void reset(InterviewActivity target) {
        target.lvSelectInterview = null;
        target.selectInterviewBackground = null;
        target.selectInterviewSwipeRefresh = null;
    }
}
