/*
 * Feeds the lib's activities screen for the logged user. getActivities asks the REST service for
 * the current page since a stored timestamp. On the io thread the rows are written to the
 * database, then on the main thread updateActivities stores a new timestamp and passes the page to
 * handleResponse. getCacheActivities reads every stored row back for the lib base class. The on*
 * callbacks turn a tapped user id or post id into a bare User or Post and open the matching
 * screen.
 */
package com.selvilio.mobile.activity.activities;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.DragEvent;
import android.view.View;
import android.widget.Toast;

import com.alvevo.lib.activity.activities.CHHActivitiesController;
import com.alvevo.lib.entity.ActivitiesImpl;
import com.selvilio.mobile.activity.answer.AnswerActivity;
import com.selvilio.mobile.activity.comment.CommentActivity;
import com.selvilio.mobile.activity.detail.DetailActivity;
import com.selvilio.mobile.activity.userprofilesettings.UserProfilesSettingsActivity;
import com.selvilio.mobile.context.SelvilioApplication;
import com.selvilio.mobile.entity.Activities;
import com.selvilio.mobile.entity.Post;
import com.selvilio.mobile.entity.User;
import com.selvilio.mobile.rest.app.AppRestController;
import com.selvilio.mobile.rest.app.AppRestErrorHandler;
import com.selvilio.mobile.rest.app.respone.Response;
import com.selvilio.mobile.storage.PreferenceProvider;
import com.alvevo.lib.util.StringUtil;
import com.trello.rxlifecycle.ActivityEvent;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Pages the logged user's activities from the server (GET /activity/{id}, unread since the last
 * visit), keeps them in the database for the next opening and opens what a row names. Opening the
 * screen clears the notification count.
 */
public class ActivitiesController extends CHHActivitiesController<ActivitiesActivity> {

    /**
     * Makes the stored timestamp load only once per controller. Every page of one visit therefore
     * uses the same since value, even after the first page has saved a newer one.
     */
    private boolean sinceLoaded;
    /**
     * Null until the first getActivities call; afterwards it holds whatever PreferenceProvider
     * stored, passed to the request unchanged.
     */
    private String since;

    public ActivitiesController(ActivitiesActivity activity) {
        super(activity);
    }

    @Override
    protected void onPostCreate() {
        super.onPostCreate();
        // Runs once per controller, at the first onStart, so the count clears when the screen
        // first shows and not on each return to it.
        PreferenceProvider.setNotifCount(getContext(), 0);
        // Tells local receivers of this action to refresh, since the count has just changed.
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("action-update-notif"));
    }

    @Override
    protected void getActivities() {
        final SelvilioApplication application = (SelvilioApplication) getActivity().getApplication();
        if (!sinceLoaded) {
            since = PreferenceProvider.getLastActivities(getContext());
            sinceLoaded = true;
        }
        // Database writes happen in doOnNext, before observeOn, so they run on the io thread, and
        // the subscription ends at DESTROY. getLoggedUser() is dereferenced here, so a user must
        // be logged in.
        AppRestController.getInstance().getAppRestService()
                .getActivities(application.getLoggedUser().getId(), since, getCurrentPage())
                .doOnNext(response -> saveActivities(application, response))
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::updateActivities, throwable -> {
                    // The activity may be gone by the time an error arrives, so it is checked
                    // before use.
                    ActivitiesActivity activity = getActivity();
                    if (activity != null) {
                        activity.failLoadFeed();
                        AppRestErrorHandler.showErrorMessage(throwable, activity);
                    }
                });
    }

    private void saveActivities(SelvilioApplication application, Response response) {
        // Rows are saved only when the response has no error text and carries activities.
        if (StringUtil.isEmpty(response.getError()) && response.getActivities() != null) {
            try {
                for (Activities activities : response.getActivities().getData()) {
                    // createOrUpdate keeps one row per id, so loading the same page again does not
                    // duplicate rows.
                    application.getSelvilioSQLiteHelper().getActivitiesDao().createOrUpdate(activities);
                }
            } catch (SQLException e) {
                // A database failure stops saving the rest of the page, but the page still reaches
                // the screen.
                e.printStackTrace();
            }
        }
    }

    private void updateActivities(Response response) {
        ActivitiesActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        // Error text in the body counts as a failure even though the HTTP call itself succeeded.
        if (StringUtil.isNotEmpty(response.getError())) {
            activity.failLoadFeed();
            Toast.makeText(activity, response.getError(), Toast.LENGTH_SHORT).show();
            return;
        }
        // Stored on every successful page, in local time and US digits; it becomes since on the
        // next visit, not on the next page.
        PreferenceProvider.setLastActivities(activity,
                new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
        // Copies the rows into a new list typed as the lib's ActivitiesImpl for handleResponse.
        handleResponse(response.getActivities().getLastPage(),
                new ArrayList<ActivitiesImpl>(response.getActivities().getData()));
    }

    @Override
    protected List<ActivitiesImpl> getCacheActivities() {
        try {
            SelvilioApplication application = (SelvilioApplication) getActivity().getApplication();
            // queryForAll returns every stored row, from all past visits and pages.
            return new ArrayList<ActivitiesImpl>(application.getSelvilioSQLiteHelper().getActivitiesDao().queryForAll());
        } catch (SQLException e) {
            // A database error returns null instead of an empty list.
            return null;
        }
    }

    @Override
    public void onLoadMore() {
        getActivities();
    }

    @Override
    public boolean onDrag(View v, DragEvent event) {
        // Returning false declines drag events for this view.
        return false;
    }

    @Override
    public void onProfile(String userId) {
        // Only the id is set, so the profile screen receives a User with no other fields.
        User user = new User();
        user.setId(userId);
        UserProfilesSettingsActivity.startActivity(getActivity(), user);
    }

    @Override
    public void onAvatar(String userId) {
        // An avatar tap and a mention both lead to the same profile screen.
        onProfile(userId);
    }

    @Override
    public void onMention(String userId) {
        onProfile(userId);
    }

    @Override
    public void onNewPost(String postId) {
        // A new-post event opens the answer screen for that post.
        AnswerActivity.startAnswerActivity(getActivity(), post(postId));
    }

    @Override
    public void onDetail(String postId) {
        DetailActivity.startActivity(getActivity(), post(postId), false);
    }

    @Override
    public void onComment(String postId) {
        CommentActivity.startActivity(getActivity(), post(postId), CommentActivity.FROM_FEED);
    }

    /**
     * Builds a bare Post carrying only the id; the answer, detail and comment screens all receive
     * no other post fields.
     */
    private static Post post(String postId) {
        Post post = new Post();
        post.setId(postId);
        return post;
    }
}
