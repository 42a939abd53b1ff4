/*
 * A feed tile that shows a post's image, its duration as mm:ss, a play button whose icon reflects
 * the pending and playback state, and an upload progress bar. bind fills it from a Post, and
 * bindPostData shows a PostData's cached frame together with the upload container. Both store the
 * item in post, which the click handler and the upload receiver read later. Taps on the container
 * reach onPlay, which checks connectivity and status and then shows an alert, opens the answer
 * screen, or hands the post on for playback. Upload broadcasts, matched against the stored post by
 * uuid or id, drive the progress bar.
 */
package com.selvilio.mobile.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.alvevo.lib.storage.image.FrameCache;
import com.alvevo.lib.util.InternetConnectionUtil;
import com.alvevo.lib.view.CHHTextView;
import com.alvevo.lib.view.SquareImageView;
import com.selvilio.mobile.R;
import com.selvilio.mobile.activity.answer.AnswerActivity;
import com.selvilio.mobile.activity.feed.FeedActivity;
import com.selvilio.mobile.activity.main.MainActivity;
import com.selvilio.mobile.activity.search.SearchActivity;
import com.selvilio.mobile.controller.AudioController;
import com.selvilio.mobile.dialog.CommonAlertDialog;
import com.selvilio.mobile.entity.InterviewStatus;
import com.selvilio.mobile.entity.Post;
import com.selvilio.mobile.entity.PostData;
import com.selvilio.mobile.entity.User;
import com.selvilio.mobile.listener.HideAndShowInterface;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class ImageFrameViewGroup extends RelativeLayout implements HideAndShowInterface {
    @InjectView(R.id.photo_image_view)
    SquareImageView photoImageView;
    @InjectView(R.id.frame_image_view)
    SquareImageView frameImageView;
    @InjectView(R.id.play_image_view)
    ImageView playImageView;
    @InjectView(R.id.circle_progess_bar)
    CircleProgressBar circleProgressBar;
    @InjectView(R.id.upload_progress)
    ProgressBar uploadProgress;
    @InjectView(R.id.upload_container)
    RelativeLayout uploadContainer;
    @InjectView(R.id.timer_text_view)
    CHHTextView timerTextView;
    @InjectView(R.id.powered_by_label)
    ImageView poweredByLabel;
    @InjectView(R.id.timer_label)
    RelativeLayout timerLabelContainer;
    @InjectView(R.id.container)
    SquareRelativeLayout container;

    private Animation show;
    private Animation hide;
    /**
     * Holds the last item given to bind or bindPostData; it is read by onPlay, playSound and
     * uploadReceiver, and the receiver returns early while it is still null.
     */
    private Post post;
    /**
     * Chooses between the awaiting-them and awaiting-you pending icons in bind, and between an
     * alert and the answer screen in onPlay; set it before bind, which reads it at once.
     */
    public Boolean isMine = false;

    private TimerForCircularProgress timer;
    /**
     * Pads to at least two digits, so 5 formats as 05 and 12 stays 12.
     */
    private DecimalFormat decimalFormat = new DecimalFormat("#00");
    private User owner;
    /**
     * Splits whole seconds into minutes and seconds within the hour; hours are computed only to be
     * subtracted and are not returned. For example, 3725 gives hours 1, remainder 125, minutes 2
     * and seconds 5, so the result is {2, 5}. The long is cast to int before dividing, so values
     * beyond the int range wrap.
     */
    public static int[] splitToComponentTimes(BigDecimal biggy) {
        long longVal = biggy.longValue();
        int hours = (int) longVal / 3600;
        int remainder = (int) longVal - hours * 3600;
        int mins = remainder / 60;
        remainder = remainder - mins * 60;
        int secs = remainder;

        int[] ints = {mins, secs};
        return ints;
    }

    public ImageFrameViewGroup(Context context) {
        super(context);
        init();
    }

    public ImageFrameViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ImageFrameViewGroup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Inflates the layout into this group before ButterKnife.inject, which finds the fields among
     * its children; the show and hide animations are loaded once here.
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_group_image_frame, this, true);

        show = AnimationUtils.loadAnimation(getContext(), R.anim.show);
        hide = AnimationUtils.loadAnimation(getContext(), R.anim.hide);

        ButterKnife.inject(this);
        // The receiver is registered for both actions here, and again for both on attach;
        // unregistering on detach removes every filter for it, so attach restores both.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(uploadReceiver, new IntentFilter("action-upload"));
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(uploadReceiver, new IntentFilter("action-upload-interview"));
    }

    public void hidePlayButton() {
        playImageView.setVisibility(View.GONE);
    }

    public void hidePoweredByLabel() {
        poweredByLabel.setVisibility(View.GONE);
    }

    public void hideTimerLabel() {
        timerLabelContainer.setVisibility(View.GONE);
    }

    public void hideCircularProgress() {
        circleProgressBar.setVisibility(View.GONE);
    }

    /**
     * Both actions are registered again here, since detaching removes every filter.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(uploadReceiver, new IntentFilter("action-upload"));
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(uploadReceiver, new IntentFilter("action-upload-interview"));
    }

    /**
     * Unregistering before super drops every filter for the receiver, so no upload broadcast
     * reaches this view while it is detached.
     */
    @Override
    protected void onDetachedFromWindow() {
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(uploadReceiver);
        super.onDetachedFromWindow();
    }

    public void bind(Post post) {
        if (post != null) {
            this.post = post;
            if (post.getJingle() != null) {
                if (post.getJingle().getImage() != null) {
                    Glide.with(getContext()).load(post.getJingle().getImage()).into(photoImageView);
                }
            }
            if (post.getDuration() != null) {
                // The duration is rounded to whole seconds first: 125.6 becomes 126, which splits
                // into {2, 6} and shows as 02:06.
                int[] timer = splitToComponentTimes(BigDecimal.valueOf(Math.round(post.getDuration().doubleValue())));
                timerTextView.setText(decimalFormat.format(timer[0]) + ":" + decimalFormat.format(timer[1]));
            }

            // Both branches follow the same rules except for the pending icon. A pending post
            // hides the ring, the powered-by label and the timer. Any other status shows them and
            // picks the pause icon for PLAY, and the play icon for PAUSE, STOP or a missing
            // interview status. Any other status value leaves the background unchanged.
            if (isMine) {
                if (post.getStatus().equalsIgnoreCase(Post.PENDING)) {
                    circleProgressBar.setVisibility(View.GONE);
                    poweredByLabel.setVisibility(View.GONE);
                    timerLabelContainer.setVisibility(View.GONE);
                    playImageView.setBackgroundResource(R.drawable.ic_feed_awaiting_them_media_player);
                } else {
                    poweredByLabel.setVisibility(View.VISIBLE);
                    timerLabelContainer.setVisibility(View.VISIBLE);
                    circleProgressBar.setVisibility(View.VISIBLE);
                    if (post.getInterviewStatus() != null) {
                        if (post.getInterviewStatus().getStatus() == InterviewStatus.Status.PLAY) {
                            playImageView.setBackgroundResource(R.drawable.ic_feed_pause_media_player);
                        } else if (post.getInterviewStatus().getStatus() == InterviewStatus.Status.PAUSE) {
                            playImageView.setBackgroundResource(R.drawable.ic_feed_play_media_player);
                        } else if (post.getInterviewStatus().getStatus() == InterviewStatus.Status.STOP) {
                            playImageView.setBackgroundResource(R.drawable.ic_feed_play_media_player);
                        }
                    } else {
                        playImageView.setBackgroundResource(R.drawable.ic_feed_play_media_player);
                    }
                }
            } else {
                if (post.getStatus().equalsIgnoreCase(Post.PENDING)) {
                    circleProgressBar.setVisibility(View.GONE);
                    poweredByLabel.setVisibility(View.GONE);
                    timerLabelContainer.setVisibility(View.GONE);
                    playImageView.setBackgroundResource(R.drawable.ic_feed_awaiting_you_media_player);
                } else {
                    poweredByLabel.setVisibility(View.VISIBLE);
                    timerLabelContainer.setVisibility(View.VISIBLE);
                    circleProgressBar.setVisibility(View.VISIBLE);
                    if (post.getInterviewStatus() != null) {
                        if (post.getInterviewStatus().getStatus() == InterviewStatus.Status.PLAY) {
                            playImageView.setBackgroundResource(R.drawable.ic_feed_pause_media_player);
                        } else if (post.getInterviewStatus().getStatus() == InterviewStatus.Status.PAUSE) {
                            playImageView.setBackgroundResource(R.drawable.ic_feed_play_media_player);
                        } else if (post.getInterviewStatus().getStatus() == InterviewStatus.Status.STOP) {
                            playImageView.setBackgroundResource(R.drawable.ic_feed_play_media_player);
                        }
                    } else {
                        playImageView.setBackgroundResource(R.drawable.ic_feed_play_media_player);
                    }
                }
            }

            // A non-null Post always ends with the frame overlay and the upload container hidden,
            // undoing what bindPostData shows.
            frameImageView.setVisibility(View.GONE);
            uploadContainer.setVisibility(View.GONE);
        }
    }

    /**
     * postData must not be null, because getImagePath is called on it directly. The frame loads
     * through FrameCache with every disk cache strategy and no animation. The upload container is
     * then shown so that broadcasts can move its bar.
     */
    public void bindPostData(PostData postData) {
        this.post = postData;
        if (postData.getImagePath() != null) {
            Glide.with(getContext()).load(new FrameCache(postData.getImagePath())).diskCacheStrategy(DiskCacheStrategy.ALL).dontAnimate().into(frameImageView);
        }
        uploadContainer.setVisibility(View.VISIBLE);
    }

    public void setIsMine(Boolean isMine) {
        this.isMine = isMine;
    }

    public void hideProgress() {
        uploadContainer.setVisibility(GONE);
    }

    /**
     * Stops taps on the container from reaching onPlay. inject, which sets the listener and with
     * it the clickable flag, has already run in the constructor, so this call stays in effect.
     */
    public void unableClickContainer() {
        container.setClickable(false);
    }

    /**
     * Needs bind or bindPostData to have run first, since post is read without a null check.
     * Playback is blocked only when there is no connection, the post has an interview, and
     * AudioController reports no local file for it. A pending post then shows an alert naming the
     * receiver's slug if isMine, and opens AnswerActivity otherwise. Both pending paths cast the
     * context to Activity. A non-pending post with an interview goes to playSound.
     */
    @OnClick(R.id.container)
    protected void onPlay() {
        if (!InternetConnectionUtil.isConnectionAvailable(getContext()) && post.getInterview() != null) {
            if (!AudioController.isFileAvailable(getContext(), post.getInterview())) {
                Toast.makeText(getContext(), R.string.rd_error_toast_troubleinternetconnection, Toast.LENGTH_SHORT).show();
                return;
            }
        }
        if (isMine) {
            if (post.getStatus() != null && post.getStatus().equalsIgnoreCase(Post.PENDING)) {
                CommonAlertDialog.simpleAlert(((Activity) getContext()), R.string.app_name, getContext().getString(R.string.rd_feed_dialog_awaitingsenderinfo, post.getReceiver().getSlug()));
            } else {
                if(post.getInterview() != null)
                playSound();
            }
        } else {
            if (post.getStatus() != null && post.getStatus().equalsIgnoreCase(Post.PENDING)) {
                AnswerActivity.startAnswerActivity(((Activity) getContext()), post);
            } else {
                if(post.getInterview() != null)
                playSound();
            }
        }

    }

    /**
     * Passes the post to the hosting MainActivity, SearchActivity or FeedActivity through
     * sendContinuousPlay, tried in that order; any other context plays it through the shared
     * AudioController directly.
     */
    private void playSound() {
        if (getContext() instanceof MainActivity) {
            MainActivity mainActivity = (MainActivity) getContext();
            mainActivity.sendContinuousPlay(post);
        }
        else if (getContext() instanceof SearchActivity) {
            SearchActivity searchActivity = (SearchActivity) getContext();
            searchActivity.sendContinuousPlay(post);
        } else if (getContext() instanceof FeedActivity) {
            FeedActivity feedActivity = (FeedActivity) getContext();
            feedActivity.sendContinuousPlay(post);
        } else {
            audioController.playVideo(getContext(), post);
        }
    }


    /**
     * The shared controller from getInstance, fetched when the view is constructed and used only
     * by playSound's fallback.
     */
    private AudioController audioController = AudioController.getInstance();

    /**
     * Counts down while filling the circular bar from 0 to 100 percent, then empties and hides it.
     */
    private class TimerForCircularProgress extends CountDownTimer {
        private long totalDuration;

        /**
         * Despite its name, the first argument is taken as seconds: 30 becomes a 30000 ms
         * countdown, and totalDuration keeps the same milliseconds for the percentage.
         */
        public TimerForCircularProgress(long millisInFuture, long countDownInterval) {
            super(millisInFuture * 1000, countDownInterval);
            totalDuration = millisInFuture * 1000;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Computes the elapsed share as a percentage: with totalDuration 30000 and 15000 left,
            // (30000 - 15000) * 100 / 30000 gives 50. A value of 100 or more is pinned to 100.
            float progress = ((totalDuration - millisUntilFinished) * 100.0F) / (totalDuration);
            if (progress < 100) {
                circleProgressBar.setProgress(progress);
            } else {
                circleProgressBar.setProgress(100);
            }
        }

        @Override
        public void onFinish() {
            // Resets the ring to empty before hiding it, so a later showing starts from zero.
            circleProgressBar.setProgress(0);
            circleProgressBar.setVisibility(View.GONE);
        }
    }


    /**
     * Updates the upload bar from local broadcasts and does nothing until a post is bound. For
     * action-upload, the PostData extra is matched on uuid, and the update is skipped when the
     * bound uuid is null. For action-upload-interview, the Post extra is matched on id, the update
     * is skipped when the bound id is null, and the bar is also made visible. In both cases the
     * bar leaves indeterminate mode and takes the rounded current value, so 42.6 shows as 43.
     */
    BroadcastReceiver uploadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (ImageFrameViewGroup.this.post == null) {
                return;
            }
            if (intent.getAction().equals("action-upload")) {
                PostData post = (PostData) intent.getParcelableExtra("extra-post-data");
                if (ImageFrameViewGroup.this.post.getUuid() != null) {
                    if (ImageFrameViewGroup.this.post.getUuid().equals(post.getUuid())) {
                        uploadProgress.setIndeterminate(false);
                        uploadProgress.setProgress(Math.round(post.getCurrent()));
                    }
                }
            } else if (intent.getAction().equals("action-upload-interview")) {
                Post post = (Post) intent.getParcelableExtra("extra-post");
                String oldID = ImageFrameViewGroup.this.post.getId();
                String currentUploadId = post.getId();
                if (oldID != null) {
                    if (oldID.equals(currentUploadId)) {
                        uploadProgress.setIndeterminate(false);
                        uploadProgress.setVisibility(View.VISIBLE);
                        uploadProgress.setProgress(Math.round(post.getCurrent()));
                    }
                }
            }
        }
    };

    /**
     * Handler for showRunnable and hideRunnable. onHide and onShow each remove the opposite
     * runnable from its queue, so a pending opposite change does not run.
     */
    private Handler animHandler = new Handler();

    private Runnable showRunnable = new Runnable() {
        @Override
        public void run() {
            onShow();
        }
    };

    private Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            onHide();
        }
    };

    @Override
    public void onHide() {
        animHandler.removeCallbacks(showRunnable);

    }

    @Override
    public void onShow() {
        animHandler.removeCallbacks(hideRunnable);
    }
}
