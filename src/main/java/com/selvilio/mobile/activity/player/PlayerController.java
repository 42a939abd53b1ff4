/*
 * Drives the player screen by linking AudioController's playback to PlayerActivity's views. It
 * reads the post list and starting index from the intent and builds the pager adapter in onCreate.
 * In onPostCreate it attaches that adapter and registers as the audio listener. Every track change
 * goes through the pager: the previous and next buttons and the end of a track move it, and
 * onPageSelected plays the post at the new index. A self-reposting runnable refreshes the time and
 * name every 150 ms while isStop is false. Between onStart and onStop, a local broadcast receiver
 * swaps the play icon.
 */
package com.selvilio.mobile.activity.player;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.widget.SeekBar;
import android.widget.Toast;

import butterknife.OnClick;

import com.alvevo.lib.util.InternetConnectionUtil;
import com.selvilio.mobile.R;
import com.selvilio.mobile.adapter.PlayerFragmentStatePagerAdapter;
import com.selvilio.mobile.base.BaseActivityController;
import com.selvilio.mobile.controller.AudioController;
import com.selvilio.mobile.entity.Post;

import java.util.ArrayList;

public class PlayerController extends BaseActivityController<PlayerActivity> implements SeekBar.OnSeekBarChangeListener, ViewPager.OnPageChangeListener,
        AudioController.AudioListener {
    /**
     * Milliseconds between view refreshes of the timer loop.
     */
    private static final int interval = 150;
    private final ArrayList<Post> postArrayList;
    private PlayerFragmentStatePagerAdapter adapter;
    private int currentPosition;
    private Post post;
    /**
     * True while the refresh loop must not repost. It also decides whether seek bar changes are
     * turned into seeks.
     */
    private boolean isStop = false;
    /**
     * Changed only by the play button. onPause and the broadcast receiver change the icon without
     * touching it.
     */
    private boolean isPause = false;
    private AudioController audioController = AudioController.getInstance();
    /**
     * Each run refreshes the views and then schedules itself again, so one startTracking keeps the
     * chain going. Once isStop is set, the next run skips both the refresh and the repost, which
     * ends the chain. Exceptions thrown during a refresh are printed, and the loop carries on.
     */
    Runnable runnable = new Runnable() {
        @Override public void run() {
            if (!isStop) {
                try {
                    PlayerActivity activity = getActivity();
                    if (activity != null) {
                        activity.updateTimer(audioController.getMediaPlayer());
                        activity.updateData(audioController.getCurrentPlay());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Posting through the main looper runs every refresh on the UI thread, where views
                // may be changed.
                Handler handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(this, interval);
            }
        }
    };
    /**
     * Shows the pause icon on the play broadcast and the play icon on the stop broadcast.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override public void onReceive(Context context, Intent intent) {
            PlayerActivity activity = getActivity();
            if (activity != null) {

                if (intent.getAction().equals("action-play-player")) {
                    activity.getPlayButton().setImageResource(R.drawable.ic_pause_screen);
                } else if (intent.getAction().equals("action-stop-player")) {
                    activity.getPlayButton().setImageResource(R.drawable.ic_player_screen);
                }
            }
        }
    };

    public PlayerController(PlayerActivity activity) {
        super(activity);

        // The first refresh runs 150 ms later on the main thread, after construction and the reads
        // below have finished.
        startTracking();

        // The list is final; the index defaults to 0 when the extra is missing.
        postArrayList = activity.getIntent().getParcelableArrayListExtra(PlayerActivity.EXTRA_POST_LIST);
        currentPosition = activity.getIntent().getIntExtra(PlayerActivity.EXTRA_CURRENT_POSTION, 0);


    }

    /**
     * The adapter needs the activity's fragment manager, and onPostCreate relies on it being built
     * here first.
     */
    @Override protected void onCreate() {
        super.onCreate();

        PlayerActivity activity = getActivity();
        if (activity != null)
            adapter = new PlayerFragmentStatePagerAdapter(activity.getSupportFragmentManager(), postArrayList);
    }

    @Override protected void onPostCreate() {
        super.onPostCreate();
        PlayerActivity activity = getActivity();
        if (activity != null) {
            activity.setupPager(adapter, currentPosition);


            // Registers this controller for the callbacks below before calling updateView.
            audioController.setListener(this);
            audioController.updateView();
        }
    }

    @Override protected void onStart() {
        super.onStart();

        Context context = getContext();
        if (context != null) {
            // The same receiver is registered once for each action. onStop unregisters it, so
            // icons change only while the screen is started.
            LocalBroadcastManager.getInstance(context).registerReceiver(broadcastReceiver,
                    new IntentFilter("action-play-player"));
            LocalBroadcastManager.getInstance(context).registerReceiver(broadcastReceiver,
                    new IntentFilter("action-stop-player"));
        }
        // Resumes the refresh loop after an onStop halted it.
        if (isStop) {
            startTracking();
        }

    }

    /**
     * The receiver is unregistered and the loop halted before super runs, so no broadcast or
     * refresh reaches the stopped screen's views.
     */
    @Override protected void onStop() {
        Context context = getContext();
        if (context != null) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(broadcastReceiver);
        }
        stopTracking();
        super.onStop();

    }


    /**
     * Seeks only while tracking is stopped. That is true during a drag, so updateTimer's own
     * setProgress calls never seek. onDownload's reset to 0 does seek, because it stops tracking
     * first.
     */
    @Override public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (isStop) {
            audioController.seekTo(progress);
        }
    }

    /**
     * Pauses playback and the refresh loop for the drag; onStopTrackingTouch resumes both.
     */
    @Override public void onStartTrackingTouch(SeekBar seekBar) {
        audioController.pause();
        stopTracking();
    }

    /**
     * start is called whatever the playback state was before the drag began.
     */
    @Override public void onStopTrackingTouch(SeekBar seekBar) {
        audioController.start();
        startTracking();
    }

    /**
     * Clears the flag and posts one run 150 ms later on the main looper; the runnable keeps itself
     * going from there.
     */
    private void startTracking() {
        isStop = false;
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(runnable, interval);
    }

    /**
     * Only sets the flag. A run that is already queued still fires once, sees the flag, and does
     * not repost.
     */
    private void stopTracking() {
        isStop = true;
    }

    /**
     * Flips isPause, then pauses or starts the player. The icon shows the opposite action: play
     * while paused, pause while playing.
     */
    @OnClick(R.id.play_button) protected void onPlay() {
        PlayerActivity activity = getActivity();
        if (activity != null) {
            isPause = !isPause;
            if (isPause) {
                audioController.pause();

                activity.getPlayButton().setImageResource(R.drawable.ic_player_screen);
            } else {
                audioController.start();
                activity.getPlayButton().setImageResource(R.drawable.ic_pause_screen);
            }
        }
    }

    /**
     * Moves the pager back one page, and does nothing at index 0. Playback then follows through
     * onPageSelected.
     */
    @OnClick(R.id.prev_button) protected void onPrev() {
        PlayerActivity activity = getActivity();
        int position = currentPosition - 1;
        if (position >= 0 && activity != null)
            activity.changePosition(position);
    }

    /**
     * Moves forward unless the screen is on the last post. For example, with 3 posts at index 2,
     * position 3 is not below 3, so nothing happens.
     */
    @OnClick(R.id.next_button) protected void onNext() {
        int position = currentPosition + 1;
        PlayerActivity activity = getActivity();
        if (position < postArrayList.size() && activity != null)
            activity.changePosition(position);
    }

    @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Every page change, from a swipe, a button or a finished track, records the index and plays
     * that post.
     */
    @Override public void onPageSelected(int position) {
        currentPosition = position;

        Post post = postArrayList.get(position);
        play(post);

    }

    @Override public void onPageScrollStateChanged(int state) {

    }

    /**
     * Restarts the refresh loop. If the network is up or the interview file of the post last
     * passed to play is available, it re-enables the controls and shows the pause icon. Otherwise
     * it shows the connection error toast and leaves the controls as they are.
     */
    @Override public void onPlay(Post currentPlay) {
        PlayerActivity activity = getActivity();
        if (activity != null) {
            startTracking();

            if (InternetConnectionUtil.isConnectionAvailable(activity) || AudioController.isFileAvailable(getContext(), post.getInterview())) {
                activity.getPlayButton().setEnabled(true);
                activity.getPrevButton().setEnabled(true);
                activity.getNextButton().setEnabled(true);
                activity.getPlayerSeekBar().setEnabled(true);

                activity.getPlayButton().setImageResource(R.drawable.ic_pause_screen);
            } else {
                Toast.makeText(getContext(), getContext().getString(R.string.rd_error_toast_troubleinternetconnection), Toast.LENGTH_SHORT).show();

            }
        }
    }

    @Override public void onForceStop() {
    }

    /**
     * Stops tracking first so the loop cannot overwrite these placeholders. It then resets the
     * display and disables every control until onPlay re-enables them.
     */
    @Override public void onDownload(Post currentPlay) {
        stopTracking();
        PlayerActivity activity = getActivity();
        if (activity != null) {
            activity.getPlayerSeekBar().setProgress(0);
            activity.getTimerTextView().setText("00:00");
            activity.getDurationTextView().setText("-:-");
            activity.getNameTextView().setText(R.string.rd_mediaplayer_textview_downloadinprogress);
            activity.getPlayButton().setImageResource(R.drawable.ic_player_screen);
            activity.getPlayButton().setEnabled(false);
            activity.getPrevButton().setEnabled(false);
            activity.getNextButton().setEnabled(false);
            activity.getPlayerSeekBar().setEnabled(false);
        }
    }

    /**
     * Only shows the toast; controls that onDownload disabled stay disabled.
     */
    @Override public void onFailedDownload(Post currentPlay) {
        PlayerActivity activity = getActivity();
        if (activity != null)
            Toast.makeText(activity, R.string.rd_error_toast_troubleinternetconnection, Toast.LENGTH_SHORT).show();
    }

    @Override public void onPause(Post currentPlay) {
        PlayerActivity activity = getActivity();
        if (activity != null) {
            activity.getPlayButton().setImageResource(R.drawable.ic_player_screen);

        }
    }

    @Override public void onResume(Post currentPlay) {
    }

    @Override public void onStop(Post currentPlay) {
    }

    /**
     * Advances to the next post and wraps to the first; with 3 posts, finishing index 2 moves to
     * 0. With a single post the pager is already at 0, so no page change fires.
     */
    @Override public void onFinish(Post currentPlay) {
        PlayerActivity activity = getActivity();
        if (activity != null) {
            currentPosition++;
            if (currentPosition >= postArrayList.size()) {
                currentPosition = 0;
            }
            activity.changePosition(currentPosition);
        }
    }

    /**
     * Refreshes the name only for a different post, and starts playback only when the audio
     * controller is not already on that post.
     */
    private void play(Post post) {
        PlayerActivity activity = getActivity();
        // Only refreshes the name when the post changes.
        if (!post.equals(this.post) && activity != null)
            activity.updateData(post);
        // Kept so onPlay can check this post's file and the next call can detect a change.
        this.post = post;
        // The mini player under this screen hears the same end and may have started the post: a second
        // playVideo of the current post would pause it.
        if (!post.equals(audioController.getCurrentPlay()))
            audioController.playVideo(getContext(), post);
    }

}
