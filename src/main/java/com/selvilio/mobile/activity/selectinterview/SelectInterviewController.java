/*
 * Fills the selected-interviewees list from the following endpoint for the logged-in user, one
 * page per request, and opens recording for a tapped user. Successful responses go to
 * handleResponse. API errors and failures clear isLoading, stop the spinner and show a toast. The
 * adapter's header row leads to the suggested screen, so list positions run one ahead of userList
 * indexes.
 */
package com.selvilio.mobile.activity.selectinterview;

import android.content.Intent;
import android.widget.Toast;

import com.alvevo.lib.callback.RecycleItemClickCallback;
import com.alvevo.lib.util.NavigationUtil;
import com.alvevo.lib.util.SoundUtil;
import com.selvilio.mobile.R;
import com.selvilio.mobile.activity.record.RecordActivity;
import com.selvilio.mobile.context.SelvilioApplication;
import com.selvilio.mobile.entity.Interviewee;
import com.selvilio.mobile.entity.User;
import com.alvevo.lib.util.StringUtil;
import com.trello.rxlifecycle.ActivityEvent;

import java.sql.SQLException;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SelectInterviewController extends InterviewController<SelectInterviewActivity> {

    public SelectInterviewController(SelectInterviewActivity activity) {
        super(activity);
    }

    @Override
    protected void onPostCreate() {
        super.onPostCreate();
        // With the header enabled, row 0 is the header and user rows start at 1, which the click
        // handler relies on.
        getListAdapter().setEnableHeader(true);
        bindListViewClickHandler();
    }

    @Override
    protected Interviewee.Type getType() {
        return Interviewee.Type.SELECTED;
    }

    @Override
    protected void getListInterviewees() {
        User currentUser = getSelvilioApplication().getLoggedUser();
        // The request runs on a new thread, is dropped when the activity is destroyed, and
        // delivers its result on the main thread, where the views are changed.
        getActivity().appRestService.following(currentUser.getId(), getCurrentPage())
                .subscribeOn(Schedulers.newThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    if (StringUtil.isEmpty(response.getError())) {
                        handleResponse(response.getUsers().getLastPage(), response.getUsers().getData());
                    } else {
                        // On an API error the spinner is stopped and isLoading is reset, so later
                        // loads can be made.
                        isLoading = false;
                        getActivity().stopRefresh();
                        Toast.makeText(getActivity(), response.getError(), Toast.LENGTH_SHORT).show();
                    }
                }, throwable -> {
                    // Network failures get the same cleanup as API errors, but with a generic
                    // connection toast.
                    isLoading = false;
                    getActivity().stopRefresh();
                    Toast.makeText(getActivity(), getActivity().getString(R.string.rd_error_toast_troubleinternetconnection), Toast.LENGTH_SHORT).show();
                });
    }

    @Override
    protected List<Interviewee> getCacheListInterviewees() {
        try {
            // queryForAll returns every stored interviewee of any type; on a database error the
            // trace is printed and null is returned.
            return ((SelvilioApplication) getActivity().getApplication()).getSelvilioSQLiteHelper().getIntervieweeDao().queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return null;
    }

    private void bindListViewClickHandler() {
        RecycleItemClickCallback.addTo(getActivity().lvSelectInterview).setOnItemClickListener((recyclerView, position, v) -> {
            // The first row is the header leading to suggested interviewees
            if (position == 0) {
                Intent i = new Intent(getActivity(), SuggestedInterviewActivity.class);
                NavigationUtil.transitionRightToLeft(getActivity(), i);
            } else if (position - 1 < userList.size()) {
                SoundUtil.playSoundEffect(getActivity(), R.raw.sound_menu);
                // Recording starts only while external storage is mounted; otherwise a long toast
                // is shown instead.
                if (getSelvilioApplication().isExternalStorageMounted()) {
                    RecordActivity.startActivity(getActivity(), userList.get(position - 1));
                } else {
                    Toast.makeText(getActivity(), R.string.rd_error_toast_interviewwithstorageunmounted, Toast.LENGTH_LONG).show();
                }
            }
        });
    }
}
