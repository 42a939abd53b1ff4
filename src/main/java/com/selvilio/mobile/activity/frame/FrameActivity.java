/*
 * Screen that previews a post with a chosen frame and hands the post on for publishing. onCreate
 * loads the layout, binds the views and strips the preview of its playback and progress elements.
 * FrameController then fills the selector through initList and drives the preview through
 * updateFrame and setupPostData. The publish button is wired again on each resume and calls back
 * into the controller. Results from started screens are either passed up to the caller or given to
 * the controller as a frame choice.
 */
package com.selvilio.mobile.activity.frame;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.alvevo.lib.entity.FrameImpl;
import com.alvevo.lib.util.NavigationUtil;
import com.alvevo.lib.view.CHHButton;
import com.alvevo.lib.view.ContentSelectorViewGroup;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.jakewharton.rxbinding.view.RxView;
import com.selvilio.mobile.R;
import com.selvilio.mobile.base.BaseWithSwipeBackActionBarActivity;
import com.selvilio.mobile.entity.Jingle;
import com.selvilio.mobile.entity.PostData;
import com.selvilio.mobile.view.ImageFrameViewGroup;
import com.trello.rxlifecycle.ActivityEvent;
import com.trello.rxlifecycle.RxLifecycle;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;

public class FrameActivity extends BaseWithSwipeBackActionBarActivity<FrameController> {

    @InjectView(R.id.image_frame_view_group)
    ImageFrameViewGroup imageFrameViewGroup;

    @InjectView(R.id.test_image_view)
    ImageView testImageView;

    @InjectView(R.id.content_selector_view)
    ContentSelectorViewGroup contentSelectorViewGroup;

    @InjectView(R.id.publish_button)
    CHHButton publishButton;

    /**
     * Stores the post data under the key that FrameController reads back in its onCreate, then
     * starts this screen with a right-to-left transition.
     */
    public static void startActivity(Activity activity, PostData postData) {
        Intent intent = new Intent(activity, FrameActivity.class);
        intent.putExtra("extra-post-data", postData);
        NavigationUtil.transitionRightToLeft(activity, intent);
    }

    @Override
    protected String generateTitleActionBar() {
        return getString(R.string.rd_title_actionbar_edit);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_frame);
        // Must come after setContentView, because the views are looked up in the layout just set
        // and the imageFrameViewGroup calls below need them bound.
        ButterKnife.inject(this);

        imageFrameViewGroup.requestFocus();
        imageFrameViewGroup.hidePlayButton();
        imageFrameViewGroup.hidePoweredByLabel();
        imageFrameViewGroup.hideProgress();
        imageFrameViewGroup.hideCircularProgress();
        imageFrameViewGroup.hideTimerLabel();
        imageFrameViewGroup.unableClickContainer();

        final String[] edits = getResources().getStringArray(R.array.menu_edit_tab);
    }

    @Override
    protected void onResume() {
        super.onResume();
        bindNextButtonListener();
    }

    /**
     * first() takes a single click and the binding ends at PAUSE, so the listener is built again
     * in every onResume. Only the first tap in each visible period reaches publish.
     */
    private void bindNextButtonListener() {
        RxView.clicks(publishButton)
            .first()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(AndroidSchedulers.mainThread())
            .compose(RxLifecycle.bindUntilActivityEvent(lifecycle(), ActivityEvent.PAUSE))
            .subscribe(o -> getController().publish());
    }

    @Override
    protected void onStart() {
        super.onStart();
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }

    void initList(List<Jingle> jingleList) {
        final String[] filters = getResources().getStringArray(R.array.menu_edit_tab);
        // The double cast through List<?> is needed because a List<Jingle> cannot be cast straight
        // to List<FrameImpl>. With an empty list, no frame is previewed.
        contentSelectorViewGroup.init(getSupportFragmentManager(), filters, getController(), null, (List<FrameImpl>) (List<?>) jingleList);
        if (jingleList.size() > 0)
            updateFrame((FrameImpl)  jingleList.get(0));
    }

    void updateList() {
        contentSelectorViewGroup.updateList();
    }

    public void setupPostData(PostData postData) {
        imageFrameViewGroup.bindPostData(postData);
        imageFrameViewGroup.hideProgress();
    }

    public void updateFrame(FrameImpl frame) {
        // The preview gets a fresh PostData that carries only the frame's id and image path, not
        // the controller's post data.
        PostData postData = new PostData();
        postData.setJingleId(frame.getImplId());
        postData.setImagePath(frame.getImplFrame());
        imageFrameViewGroup.bindPostData(postData);
        imageFrameViewGroup.hideProgress();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 with success passes the returned data up to this screen's caller and
        // closes it. Code 1 carries the chosen frame under "extra-frame-impl" and hands it to the
        // controller as if it had been picked from the list. Other codes and unsuccessful results
        // are ignored.
        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK, data);
            finish();
        }
        else if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            Jingle frame = (Jingle) data.getExtras().getParcelable("extra-frame-impl");
            getController().onFrameSelected(frame);
        }
    }
}
