/*
 * Loads the frames that can be laid over a post, keeps the screen's selection and post data in
 * step, and starts publishing. onCreate reads the post data from the intent and the first fifteen
 * stored frames. onPostCreate shows those frames, then asks the server for fresh ones, which are
 * written to the database and read back the same way. jingleList is shared by the activity's
 * selector, the server refresh and onFrameSelected. postData collects the chosen jingle id and
 * image path and is what publish sends on.
 */
package com.selvilio.mobile.activity.frame;

import android.view.Gravity;
import android.widget.Toast;

import com.alvevo.lib.entity.FrameImpl;
import com.alvevo.lib.view.ContentSelectorViewGroup;
import com.j256.ormlite.stmt.QueryBuilder;
import com.selvilio.mobile.R;
import com.selvilio.mobile.activity.frameselector.FrameSelectorActivity;
import com.selvilio.mobile.activity.publish.PublishActivity;
import com.selvilio.mobile.base.BaseActivityController;
import com.selvilio.mobile.entity.Jingle;
import com.selvilio.mobile.entity.PostData;
import com.selvilio.mobile.entity.User;
import com.selvilio.mobile.rest.app.AppRestController;
import com.selvilio.mobile.rest.app.AppRestErrorHandler;
import com.selvilio.mobile.rest.app.AppRestService;
import com.selvilio.mobile.rest.app.respone.Response;
import com.selvilio.mobile.storage.PreferenceProvider;
import com.selvilio.mobile.storage.database.DaoFacade;
import com.alvevo.lib.util.SoundUtil;
import com.alvevo.lib.util.StringUtil;
import com.trello.rxlifecycle.ActivityEvent;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class FrameController extends BaseActivityController<FrameActivity> implements ContentSelectorViewGroup.ContentSelectorListener {

    private PostData postData;
    private User user;
    private Toast toast;

    private AppRestService appRestService = AppRestController.getInstance().getAppRestService();
    private List<Jingle> jingleList = new ArrayList<Jingle>();

    public FrameController(FrameActivity activity) {
        super(activity);
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        // The key matches the one FrameActivity.startActivity writes.
        postData = (PostData) getActivity().getIntent().getParcelableExtra("extra-post-data");
        user = PreferenceProvider.getLoggedUser(getActivity());

        try {
            final QueryBuilder<Jingle, String> queryBuilder = getFotokuSQLiteHelper().getFrameDao().queryBuilder();
            final List<Jingle> jingles = getFotokuSQLiteHelper().getFrameDao().queryForAll();
            // Frames come back ascending by the "order" column, at most 15, while queryForAll is
            // used only to count them. Example: 20 stored frames give 15 entries plus the
            // placeholder, 16 in all.
            jingleList.addAll(queryBuilder.orderBy("order", true).limit(15).query());
            if (jingles.size() > 15) {
                // placeholder entry that opens the full frame selector
                final Jingle lastFrame = new Jingle();
                lastFrame.setId(ContentSelectorViewGroup.LAST_ID);
                jingleList.add(lastFrame);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPostCreate() {
        super.onPostCreate();

        // The first frame becomes the default choice. setupPostData runs after initList, so the
        // intent's post data is bound to the preview last.
        if (jingleList.size() > 0) {
            postData.setJingleId(jingleList.get(0).getId());
            getActivity().updateFrame(jingleList.get(0));
        }
        getActivity().initList(jingleList);
        getActivity().setupPostData(postData);
        getFrame();
    }

    protected void getFrame() {
        // The request runs on a new thread and its result is handled on the main thread. The
        // subscription ends at DESTROY, so no callback reaches a destroyed activity.
        appRestService
            .frames()
            .subscribeOn(Schedulers.newThread())
            .compose(bindUntilEvent(ActivityEvent.DESTROY))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe((Response response) -> {
                // An empty error field means success. The list is rebuilt from the database after
                // the server's frames are stored, and the first frame is selected again.
                if (StringUtil.isEmpty(response.getError())) {
                    jingleList.clear();
                    DaoFacade.getInstance().updateFrameData(response.getJingleList());
                    try {
                        jingleList.addAll(getFotokuSQLiteHelper().getFrameDao().queryBuilder().orderBy("order", true).limit(15).query());
                        if (jingleList.size() > 0) {
                            postData.setJingleId(jingleList.get(0).getId());
                            getActivity().updateFrame(jingleList.get(0));
                        }
                        getActivity().updateList();
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }

                    // Here the placeholder depends on the size of the server's list, not on the
                    // number of stored rows, and it is appended after updateList has already run.
                    if (response.getJingleList().size() > 15) {
                        final Jingle lastFrame = new Jingle();
                        lastFrame.setId(ContentSelectorViewGroup.LAST_ID);
                        jingleList.add(lastFrame);
                    }
                }
                else {
                    Toast.makeText(getContext(), response.getError(), Toast.LENGTH_SHORT).show();
                }
            }, throwable -> AppRestErrorHandler.showErrorMessage(throwable, getContext()));
    }

    protected void publish() {
        SoundUtil.playSoundEffect(getActivity(), R.raw.sound_menu);
        // Publishing starts only when external storage is mounted. Otherwise a long toast is shown
        // and nothing else happens.
        if (getSelvilioApplication().isExternalStorageMounted()) {
            setEventTracker("post", "create");
            PublishActivity.startActivity(getActivity(), postData);
        } else {
            Toast.makeText(getActivity(), R.string.rd_error_toast_interviewwithstorageunmounted, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onFrameBind(FrameImpl frameImpl) {
    }

    @Override
    public void onFrameSelected(FrameImpl frame) {
        // The placeholder's id opens the full frame selector instead of choosing a frame. A null
        // id falls through to the normal branch.
        if (frame.getImplId() != null && frame.getImplId().equals(ContentSelectorViewGroup.LAST_ID)) {
            FrameSelectorActivity.startActivity(getActivity(), null);
            SoundUtil.playSoundEffect(getActivity(), R.raw.sound_menu);
        }
        else  {
            getActivity().updateFrame(frame);
            postData.setImagePath(frame.getImplFrame());
            postData.setJingleId(frame.getImplId());

            final Jingle jingle = new Jingle();
            jingle.setId(frame.getImplId());
            // The probe Jingle carries only the id, so indexOf finds the entry only if Jingle
            // equality compares ids. pos > 0 means that neither the first entry nor an entry
            // missing from the list (-1) shows a title toast.
            final int pos = jingleList.indexOf(jingle);
            if (pos > 0) {
                // The previous toast is cancelled so that rapid selections replace the title
                // instead of queueing behind it.
                if (toast != null)
                    toast.cancel();
                toast = Toast.makeText(getContext(), jingleList.get(pos).getTitle(), Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        }
    }

}
