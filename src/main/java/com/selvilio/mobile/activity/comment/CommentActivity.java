/*
 * Shows a post's comments and lets the user add one, with the work done by a CommentController.
 * The post is read before the base activity creates and is bound in onPostCreate, after the
 * controller has had its chance to replace it. The controller's adapter feeds the list, and sends
 * go through sendComment. One receiver listens for new comments and subscription changes until
 * onDestroy.
 */
package com.selvilio.mobile.activity.comment;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.alvevo.lib.base.NewBaseActivity;
import com.alvevo.lib.util.NavigationUtil;
import com.selvilio.mobile.R;
import com.selvilio.mobile.controller.AudioController;
import com.selvilio.mobile.entity.Post;
import com.selvilio.mobile.view.CommentActionBarViewGroup;
import com.selvilio.mobile.view.CommentHeaderViewGroup;

/**
 * A post's comments under its header, with a field to write one. The post comes in the extra
 * "extra-feed-item" (from a card or a push, where it may hold only its id).
 */
public class CommentActivity extends NewBaseActivity<CommentController> {

    /**
     * Value callers pass as "extra-from"; this class stores it but never reads it back.
     */
    public static final int FROM_FEED = 0;

    Post post;
    private CommentActionBarViewGroup commentActionBarViewGroup;
    private CommentHeaderViewGroup commentHeaderViewGroup;
    private EditText commentEditText;
    private View sendButton;

    public static void startActivity(Activity activity, Post post, int from) {
        Intent intent = new Intent(activity, CommentActivity.class);
        intent.putExtra("extra-feed-item", post);
        intent.putExtra("extra-from", from);
        NavigationUtil.transitionDownToUp(activity, intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must be set before super.onCreate, because the controller works on this field during
        // creation.
        post = getIntent().getParcelableExtra("extra-feed-item");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment);
        commentActionBarViewGroup = (CommentActionBarViewGroup) findViewById(R.id.comment_action_bar_view_group);
        commentHeaderViewGroup = (CommentHeaderViewGroup) findViewById(R.id.comment_header_view_group);
        // Plays whatever post the field holds when tapped, so the stored copy set later is the one
        // played.
        commentHeaderViewGroup.getPlayButton().setOnClickListener(v -> AudioController.getInstance().playVideo(this, post));
        commentEditText = (EditText) findViewById(R.id.comment_edit_text);
        sendButton = findViewById(R.id.comment_send_button);
        RecyclerView commentListView = (RecyclerView) findViewById(R.id.comment_list_view);
        commentListView.setLayoutManager(new LinearLayoutManager(this));
        commentListView.setAdapter(getController().getAdapter());
        // Text is trimmed first, so a message of only spaces becomes empty and nothing is sent;
        // the field is not cleared here, which is left to clearCommentEditText.
        sendButton.setOnClickListener(v -> {
            String text = commentEditText.getText().toString().trim();
            if (!text.isEmpty()) {
                getController().sendComment(text);
            }
        });

        // The same receiver is registered with three filters, so it must tell the actions apart by
        // the intent it gets.
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(this);
        broadcastManager.registerReceiver(getController().broadcastReceiver, new IntentFilter("action-new-comment"));
        broadcastManager.registerReceiver(getController().broadcastReceiver, new IntentFilter("action-subscribe"));
        broadcastManager.registerReceiver(getController().broadcastReceiver, new IntentFilter("action-unsubscribe"));
    }

    /**
     * Binds the post once the controller has put the stored copy in its place.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // A post that arrives from a push may carry only its id, so the user can be missing and
        // the bar is then left unbound.
        if (post.getUser() != null) {
            commentActionBarViewGroup.bind(post.getUser());
        }
        commentHeaderViewGroup.bind(post);
    }

    @Override
    protected void onDestroy() {
        // A single unregister removes the receiver from all three filters it was registered with.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(getController().broadcastReceiver);
        super.onDestroy();
    }

    public void showMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Toggles the field and the send button together, so a send cannot start while input is
     * disabled.
     */
    public void enableComment(boolean enable) {
        commentEditText.setEnabled(enable);
        sendButton.setEnabled(enable);
    }

    public void clearCommentEditText() {
        commentEditText.setText("");
    }

    @Override
    public void finish() {
        super.finish();
        NavigationUtil.transitionUpToDown(this);
    }
}
