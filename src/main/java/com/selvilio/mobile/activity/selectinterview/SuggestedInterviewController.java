/*
 * Lists suggested interviewees and opens the record screen for a tapped one. Pages come from the
 * REST service and are passed to the base controller's handleResponse, and the cached list is read
 * from the local SQLite database. A server error or a transport failure each clear the loading
 * flag, stop the refresh indicator and show a toast.
 */
package com.selvilio.mobile.activity.selectinterview;

import android.widget.Toast;

import com.alvevo.lib.callback.RecycleItemClickCallback;
import com.alvevo.lib.util.SoundUtil;
import com.selvilio.mobile.R;
import com.selvilio.mobile.activity.record.RecordActivity;
import com.selvilio.mobile.context.SelvilioApplication;
import com.selvilio.mobile.entity.Interviewee;
import com.alvevo.lib.util.StringUtil;
import com.trello.rxlifecycle.ActivityEvent;

import java.sql.SQLException;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Controller for the suggested interview list
 *
 */
public class SuggestedInterviewController extends InterviewController<SuggestedInterviewActivity> {

  /**
   * Constructor default
   *
   * @param activity Activity context
   */
  public SuggestedInterviewController(SuggestedInterviewActivity activity) {
    super(activity);
  }

  @Override protected void onPostCreate() {
    super.onPostCreate();
    // The suggested list runs with the adapter header turned off.
    getListAdapter().setEnableHeader(false);
    bindListViewClickHandler();
  }

  @Override protected Interviewee.Type getType() {
    return Interviewee.Type.SUGGESTED;
  }

  @Override protected void getListInterviewees() {
    // The request runs on a new thread and its result arrives on the main thread. bindUntilEvent
    // ends the subscription on DESTROY, so no callback touches a destroyed activity.
    getActivity().appRestService.suggestedInterview(getCurrentPage())
        .subscribeOn(Schedulers.newThread())
        .compose(bindUntilEvent(ActivityEvent.DESTROY))
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(response -> {
          // An empty error string counts as success, and the users block's last page and data go
          // to the shared paging handler.
          if(StringUtil.isEmpty(response.getError())) {
            handleResponse(response.getUsers().getLastPage(), response.getUsers().getData());
          } else {
            // Handler error here
            isLoading = false;
            // With the loading flag cleared above, the spinner is stopped before the server's own
            // error text is shown.
            getActivity().stopRefresh();
            Toast.makeText(getActivity(), response.getError(), Toast.LENGTH_SHORT).show();
          }
        }, throwable -> {
          // handle error here
          isLoading = false;
          getActivity().stopRefresh();
          // Transport failures show a fixed connection-trouble message rather than the throwable's
          // text.
          Toast.makeText(getActivity(), getActivity().getString(R.string.rd_error_toast_troubleinternetconnection), Toast.LENGTH_SHORT).show();
        });
  }

  @Override protected List<Interviewee> getCacheListInterviewees() {
    List<Interviewee> interviewees = null;
    try {
      // Reads every stored interviewee through the application's DAO. On SQLException the trace is
      // printed and null is returned, not an empty list.
      interviewees = ((SelvilioApplication)getActivity().getApplication()).getSelvilioSQLiteHelper().getIntervieweeDao().queryForAll();
    } catch(SQLException e) {
      e.printStackTrace();
    }
    return interviewees;
  }

  private void bindListViewClickHandler() {
    RecycleItemClickCallback.addTo(getActivity().lvSelectInterview).setOnItemClickListener((recycler, position, v) -> {
      // The loading footer row past the list opens nothing.
      if (position < userList.size()) {
        SoundUtil.playSoundEffect(getActivity(), R.raw.sound_menu);
        // The menu sound plays first, then the record screen opens with the interviewee at the
        // tapped index.
        RecordActivity.startActivity(getActivity(), userList.get(position));
      }
    });
  }
}
