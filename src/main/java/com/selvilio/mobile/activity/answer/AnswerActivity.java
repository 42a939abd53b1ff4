/*
 * Shows an interview for answering and hands its actions to an AnswerController. The post is read
 * from the intent before the base activity creates, and the reject and publish buttons get
 * listeners the controller owns. The controller then fills the list and the description group
 * through the getters, and it calls hideWaiting and showFooterButton when the rows are ready. The
 * screen opens from below, and finish reverses that animation.
 */
package com.selvilio.mobile.activity.answer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.alvevo.lib.base.NewBaseActivity;
import com.alvevo.lib.util.NavigationUtil;
import com.selvilio.mobile.R;
import com.selvilio.mobile.entity.Post;
import com.selvilio.mobile.rest.app.AppRestController;
import com.selvilio.mobile.rest.app.AppRestService;
import com.selvilio.mobile.view.PostDescriptionViewMineGroup;

/**
 * Answering an interview: the questions asked, one row each to play and answer, and the buttons
 * to reject the interview or publish the answers, shown once the questions are ready. The post
 * comes in the extra "extra-feed-item" (from a push it holds only its id).
 */
public class AnswerActivity extends NewBaseActivity<AnswerController> {

    /**
     * Filled from the intent on every creation, so a recreated screen reads the extra again.
     */
    Post post;
    AppRestService appRestService = AppRestController.getInstance().getAppRestService();
    ImageView backgroundAnswer;
    private ListView listViewAnswer;
    private PostDescriptionViewMineGroup postDescriptionViewMineGroup;
    private View waiting;
    private View footer;

    /**
     * Opens with a down-to-up transition; finish plays the matching up-to-down one.
     */
    public static void startAnswerActivity(Activity activity, Post post) {
        Intent intent = new Intent(activity, AnswerActivity.class);
        intent.putExtra("extra-feed-item", post);
        NavigationUtil.transitionDownToUp(activity, intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate, so the field is already set while the base class runs its
        // own creation steps.
        post = getIntent().getParcelableExtra("extra-feed-item");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_answer);
        backgroundAnswer = (ImageView) findViewById(R.id.background_answer);
        listViewAnswer = (ListView) findViewById(R.id.list_view_answer);
        postDescriptionViewMineGroup = (PostDescriptionViewMineGroup) findViewById(R.id.post_description_view_mine_group);
        waiting = findViewById(R.id.answer_waiting);
        footer = findViewById(R.id.answer_footer);
        // The listeners are fields of the controller, so they can only be wired after
        // super.onCreate has made it.
        findViewById(R.id.answer_reject_button).setOnClickListener(getController().reject);
        findViewById(R.id.answer_publish_button).setOnClickListener(getController().publish);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    public ListView getListViewAnswer() {
        return listViewAnswer;
    }

    public PostDescriptionViewMineGroup getPostDescriptionViewMineGroup() {
        return postDescriptionViewMineGroup;
    }

    /**
     * The waiting view stays visible until the controller calls this; nothing here shows it again.
     */
    public void hideWaiting() {
        waiting.setVisibility(View.GONE);
    }

    /**
     * The footer with reject and publish starts hidden in the layout and is only revealed through
     * this call.
     */
    public void showFooterButton() {
        footer.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void finish() {
        super.finish();
        NavigationUtil.transitionUpToDown(this);
    }
}
