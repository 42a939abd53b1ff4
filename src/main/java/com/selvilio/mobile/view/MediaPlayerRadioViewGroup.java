/*
 * A compact audio player bar that shows the jingle image, receiver name and remaining time of one
 * post and mirrors the playback events of the shared AudioController. It keeps a playlist with a
 * current index: swiping left or right moves the index and runs an out animation, and the chained
 * in animation binds the new post when it starts and plays it when it ends. Local broadcasts show
 * or hide the bar or swap the play icon, while AudioListener callbacks cancel and recreate a
 * CountDownTimer that writes the time left into timeTextView. The shared remaining field lets a
 * paused or replayed post resume its countdown, and it is zeroed whenever a different post is
 * bound. Swiping up or down, or tapping the jingle, opens PlayerActivity with the whole list and
 * position.
 */
package com.selvilio.mobile.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.alvevo.lib.util.InternetConnectionUtil;
import com.alvevo.lib.view.CHHTextView;
import com.selvilio.mobile.R;
import com.selvilio.mobile.activity.player.PlayerActivity;
import com.selvilio.mobile.controller.AudioController;
import com.selvilio.mobile.entity.InterviewStatus;
import com.selvilio.mobile.entity.Post;
import com.selvilio.mobile.listener.OnSwipeTouchListener;
import com.selvilio.mobile.util.Util;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class MediaPlayerRadioViewGroup extends LinearLayout implements AudioController.AudioListener {

    @InjectView(R.id.jingle_image_view)
    SquareHeightImageView jingleImageView;

    @InjectView(R.id.name_text_view)
    CHHTextView nameTextView;

    @InjectView(R.id.time_text_view)
    CHHTextView timeTextView;

    @InjectView(R.id.play_button)
    SquareHeightImageView playButton;

    @InjectView(R.id.download_progress)
    ProgressBar downloadProgress;

    @InjectView(R.id.animate_view)
    LinearLayout animateView;

    /**
     * Length of the show scale animation in milliseconds, read from resources in init.
     */
    private int shortAnimationDuration;

    /**
     * Seconds left at the last timer tick; a new Timer starts from this value instead of the full
     * duration when it is above zero.
     */
    private long remaining;

    /**
     * At most one countdown runs: every callback that creates a new Timer cancels the previous one
     * first.
     */
    private Timer timer;

    /**
     * Pads to at least two digits, so 5 is shown as "05" and 12 as "12".
     */
    private DecimalFormat decimalFormat = new DecimalFormat("#00");

    /**
     * Post shown in the bar; null after hide, which makes the next shown or played post count as
     * new.
     */
    private Post post;

    /**
     * Final, so continousPlay and onForceStop clear and refill it rather than replace it.
     */
    private final ArrayList<Post> postList = new ArrayList<>();

    /**
     * Index into postList of the post being shown; kept in step with playback in onPlay and
     * advanced with wraparound in onFinish.
     */
    private int currentPostion = 0;

    private AudioController audioController = AudioController.getInstance();

    private Animation leftAnimation;

    private Animation rightAnimation;

    private Animation inAnimation;

    public MediaPlayerRadioViewGroup(Context context) {
        super(context);

        init();
    }

    public MediaPlayerRadioViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public MediaPlayerRadioViewGroup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init();
    }

    private void init() {
        // Attaching the inflated layout to this view must happen before ButterKnife.inject, which
        // looks the children up under this view.
        LayoutInflater.from(getContext()).inflate(R.layout.view_group_media_player_selvilio, this, true);

        ButterKnife.inject(this);

        shortAnimationDuration = getResources().getInteger(R.integer.short_animation_time);

        // The bar stays hidden until show runs for the first post.
        setVisibility(View.INVISIBLE);

        leftAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.swipe_left_out);
        rightAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.swipe_right_out);
        inAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.swipe_in);

        // At its start the in animation binds the post the swipe handler picked and zeroes
        // remaining so the countdown starts at full length; at its end play finds that post
        // already bound, so it only calls the controller without a second show.
        inAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                bind(post);

                remaining = 0;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                play(post);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // Both out animations chain into the same in animation, so the new post appears only after
        // the old one has slid away.
        leftAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                animateView.startAnimation(inAnimation);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        rightAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                animateView.startAnimation(inAnimation);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // The swipe handlers cast the context to Activity, so this view must be inflated with an
        // Activity context.
        setOnTouchListener(new OnSwipeTouchListener(getContext()) {
            public void onSwipeTop() {
                PlayerActivity.startActivity((Activity) getContext(), postList, currentPostion);
            }

            // The current post is passed to play first; the index then steps back one, e.g. from 2
            // to 1, and at index 0 nothing more happens.
            public void onSwipeRight() {
                play(post);

                if (currentPostion > 0) {
                    currentPostion -= 1;

                    post = postList.get(currentPostion);

                    animateView.startAnimation(rightAnimation);
                }
            }

            // Mirrors the right swipe: the index steps forward, e.g. from 3 to 4 in a five-item
            // list, but stays put on the last item.
            public void onSwipeLeft() {
                play(post);

                if (currentPostion < postList.size() - 1) {
                    currentPostion += 1;

                    post = postList.get(currentPostion);

                    animateView.startAnimation(leftAnimation);
                }
            }

            public void onSwipeBottom() {
                PlayerActivity.startActivity((Activity) getContext(), postList, currentPostion);
            }

        });

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // One receiver is registered once per action; the single unregisterReceiver in
        // onDetachedFromWindow removes all four registrations.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(broadcastReceiver, new IntentFilter("action-show-player"));
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(broadcastReceiver, new IntentFilter("action-hide-player"));
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(broadcastReceiver, new IntentFilter("action-play-player"));
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(broadcastReceiver, new IntentFilter("action-stop-player"));
    }

    @Override
    protected void onDetachedFromWindow() {
        audioController.removeListener(this);

        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(broadcastReceiver);

        super.onDetachedFromWindow();
    }

    /**
     * this.post is replaced even with null; a null post only skips the view updates.
     */
    private void bind(Post post) {
        this.post = post;

        if (post != null) {
            Glide.with(getContext()).load(post.getJingle().getImage()).into(jingleImageView);

            nameTextView.setText(post.getReceiver().getName());

            if (post.getDuration() != null) {
                // The duration is rounded to whole seconds, e.g. 125.6 becomes 126, before it is
                // split for display.
                setTimer(Math.round(post.getDuration().doubleValue()));
            }

            // PLAY shows the pause icon, PAUSE and STOP show the play icon, and any other status
            // leaves the icon as it is.
            if (post.getInterviewStatus() != null) {
                if (post.getInterviewStatus().getStatus() == InterviewStatus.Status.PLAY) {
                    playButton.setBackgroundResource(R.drawable.ic_pause_media_player);
                } else if (post.getInterviewStatus().getStatus() == InterviewStatus.Status.PAUSE) {
                    playButton.setBackgroundResource(R.drawable.ic_play_media_player);
                } else if (post.getInterviewStatus().getStatus() == InterviewStatus.Status.STOP) {
                    playButton.setBackgroundResource(R.drawable.ic_play_media_player);
                }
            }

        }

    }

    private void setTimer(Long duration) {
        // Shows the first two elements of Util.splitToComponentTimes, each padded to two digits
        // and joined by a colon.
        int[] timer = Util.splitToComponentTimes(BigDecimal.valueOf(duration));
        timeTextView.setText(decimalFormat.format(timer[0]) + ":" + decimalFormat.format(timer[1]));
    }

    @OnClick(R.id.play_button)
    protected void onPlay() {
        // A tap hands the bound post to the controller, which reports the outcome back through the
        // AudioListener callbacks.
        audioController.playVideo(getContext(), post);
    }

    public synchronized void show() {
        AnimatorSet showPlayerAnimatorSet = new AnimatorSet();

        // Both scale animators run together, growing the bar from zero to full size around its
        // pivot.
        showPlayerAnimatorSet.play(ObjectAnimator.ofFloat(this, View.SCALE_X, 0f, 1f));
        showPlayerAnimatorSet.play(ObjectAnimator.ofFloat(this, View.SCALE_Y, 0f, 1f));

        showPlayerAnimatorSet.setDuration(shortAnimationDuration);
        showPlayerAnimatorSet.setInterpolator(new DecelerateInterpolator());
        showPlayerAnimatorSet.start();

        setVisibility(View.VISIBLE);
    }

    public synchronized void hide() {
        post = null;

        setVisibility(View.INVISIBLE);
    }

    /**
     * Expects a non-null post: a post that differs from the bound one resets remaining, is bound
     * and makes the bar animate in, and in every case the post is then passed to the controller.
     */
    private void play(Post post) {
        if (!post.equals(this.post)) {
            remaining = 0;

            bind(post);

            show();
        }

        audioController.playVideo(getContext(), post);
    }

    /**
     * A null list is ignored; otherwise the playlist content is replaced, the index returns to 0
     * and the first post plays if the list is not empty.
     */
    public void continousPlay(List<Post> nextPostList) {
        if (nextPostList != null) {

            currentPostion = 0;

            if (postList != null) {
                postList.clear();
                postList.addAll(nextPostList);
            }

            if (currentPostion < postList.size()) {
                play(postList.get(currentPostion));
            }

        }
    }

    private class Timer extends CountDownTimer {
        // Both times are given in seconds.
        public Timer(long lastRemaining, long millisInFuture, long countDownInterval) {
            // A saved remaining time wins over the full duration, e.g. remaining 40 and duration
            // 180 give 40000 ms; the interval goes to CountDownTimer unchanged in milliseconds,
            // and callers pass 1000.
            super((lastRemaining > 0 ? lastRemaining : millisInFuture) * 1000, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            int[] timer;

            // remaining truncates while the display rounds: 39600 ms stores 39 but shows 40
            // seconds' worth.
            remaining = millisUntilFinished / 1000;

            timer = Util.splitToComponentTimes(BigDecimal.valueOf(Math.round(millisUntilFinished / 1000.0F)));

            timeTextView.setText(decimalFormat.format(timer[0]) + ":" + decimalFormat.format(timer[1]));
        }

        @Override
        public void onFinish() {
            // The last tick can land before zero, so the display is set to zero explicitly.
            timeTextView.setText("00:00");
        }
    }

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The show action reads the post from the "extra-post" extra, animates the bar in only
            // when no post is bound or a different one is, and then always binds it.
            if (intent.getAction().equals("action-show-player")) {
                Post post = intent.getParcelableExtra("extra-post");

                if (MediaPlayerRadioViewGroup.this.post == null || !post.equals(MediaPlayerRadioViewGroup.this.post)) {
                    show();
                }

                bind(post);
            } else if (intent.getAction().equals("action-hide-player")) {
                hide();
            } else if (intent.getAction().equals("action-play-player")) {
                // The play and stop actions clear any existing background before setting the pause
                // or play icon.
                if (playButton.getBackground() != null) {
                    playButton.setBackgroundResource(0);
                }
                playButton.setBackgroundResource(R.drawable.ic_pause_media_player);
            } else if (intent.getAction().equals("action-stop-player")) {
                if (playButton.getBackground() != null) {
                    playButton.setBackgroundResource(0);
                }
                playButton.setBackgroundResource(R.drawable.ic_play_media_player);
            }
        }
    };

    /**
     * Proceeds only when the network is reachable or the playing post's file is already available
     * locally; otherwise it just shows a connection toast.
     */
    @Override
    public void onPlay(Post currentPlay) {
        // Checks the file of the post that is playing, not the one currently bound.
        if (InternetConnectionUtil.isConnectionAvailable(getContext()) || AudioController.isFileAvailable(getContext(), currentPlay.getInterview())) {
            playButton.setVisibility(View.VISIBLE);
            downloadProgress.setVisibility(View.INVISIBLE);

            // Switching to another post discards the saved seconds, while replaying the same post
            // keeps them so the countdown resumes.
            if (post != null && !post.equals(currentPlay)) {
                remaining = 0;
            }

            bind(currentPlay);

            // The index follows playback only when the playing post is in the playlist; a post
            // outside it leaves the index unchanged.
            int currentItem = postList.indexOf(currentPlay);

            if (currentItem >= 0) {
                currentPostion = currentItem;
            }

            // Without a duration the old timer is still cancelled but no new one starts.
            if (timer != null) {
                timer.cancel();
            }

            if (currentPlay.getDuration() != null) {
                timer = new Timer(remaining, Math.round(currentPlay.getDuration().doubleValue()), 1000);
                timer.start();
            }

            playButton.setBackgroundResource(R.drawable.ic_pause_media_player);
        } else {
            Toast.makeText(getContext(), getContext().getString(R.string.rd_error_toast_troubleinternetconnection), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The progress spinner replaces the play button while the file downloads, and the pause icon
     * is already set for when the button returns.
     */
    @Override
    public void onDownload(Post currentPlay) {
        if (timer != null) {
            timer.cancel();
        }

        playButton.setVisibility(View.INVISIBLE);
        downloadProgress.setVisibility(View.VISIBLE);

        playButton.setBackgroundResource(R.drawable.ic_pause_media_player);
    }

    @Override
    public void onFailedDownload(Post currentPlay) {
        // Posting to the main looper runs hide and the toast on the UI thread whichever thread
        // reports the failure.
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {

            @Override
            public void run() {
                hide();

                Toast.makeText(getContext(), R.string.rd_error_toast_troubleinternetconnection, Toast.LENGTH_SHORT).show();
            }

        });
    }

    /**
     * Cancelling keeps the last remaining value, so onResume continues from the same second.
     */
    @Override
    public void onPause(Post currentPlay) {
        if (timer != null) {
            timer.cancel();
        }

        playButton.setVisibility(View.VISIBLE);
        downloadProgress.setVisibility(View.INVISIBLE);

        playButton.setBackgroundResource(R.drawable.ic_play_media_player);
    }

    /**
     * A new Timer starts from remaining for the bound post, which must have a non-null duration
     * here; with no post bound nothing changes apart from the cancel.
     */
    @Override
    public void onResume(Post currentPlay) {
        if (timer != null) {
            timer.cancel();
        }

        if (post != null) {
            timer = new Timer(remaining, Math.round(post.getDuration().doubleValue()), 1000);
            timer.start();

            playButton.setVisibility(View.VISIBLE);
            downloadProgress.setVisibility(View.INVISIBLE);

            playButton.setBackgroundResource(R.drawable.ic_pause_media_player);
        }
    }

    /**
     * Leaves the bar unchanged, so onForceStop's call to it has no visible effect.
     */
    @Override
    public void onStop(Post currentPlay) {
    }

    @Override
    public void onFinish(Post currentPlay) {
        playButton.setVisibility(View.VISIBLE);
        downloadProgress.setVisibility(View.INVISIBLE);

        // The index wraps around: with three posts, index 2 becomes 3 and then 0.
        currentPostion += 1;

        if (currentPostion >= postList.size()) {
            currentPostion = 0;
        }

        if (postList.size() > 0) {
            Post next = postList.get(currentPostion);

            // A pending next post is not played, and neither is one already bound, e.g. a one-item
            // list that wraps back to itself, so playback stops there.
            if (!next.getStatus().equalsIgnoreCase(Post.PENDING)) {
                if (this.post == null || !this.post.equals(next)) {
                    play(next);
                }
            }
        }
    }

    @Override
    public void onForceStop() {
        // Empties the playlist and resets the index, but the bound post and the bar's visibility
        // stay as they were.
        postList.clear();

        currentPostion = 0;

        onStop(null);
    }

    @OnClick(R.id.jingle_image_view)
    public void onJingle() {
        PlayerActivity.startActivity((Activity) getContext(), postList, currentPostion);
    }

}
