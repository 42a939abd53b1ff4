/*
 * A header for one post that shows its jingle image, its duration as mm:ss, a circular progress
 * ring and a play/pause button, and follows audio playback. init registers the instance as the
 * listener of the AudioController singleton, so playback events for it arrive through the
 * AudioListener callbacks. bind sets the image, the time and the button state from the post. The
 * callbacks swap the button icon and drive a CountDownTimer subclass, which refreshes the ring and
 * the remaining time every 100 ms. It records the seconds left in remaining so that onResume can
 * continue from that point.
 */
package com.selvilio.mobile.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.bumptech.glide.Glide;
import com.alvevo.lib.view.CHHTextView;
import com.alvevo.lib.view.SquareImageView;
import com.selvilio.mobile.R;
import com.selvilio.mobile.controller.AudioController;
import com.selvilio.mobile.entity.InterviewStatus;
import com.selvilio.mobile.entity.Post;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class CommentHeaderViewGroup extends RelativeLayout implements AudioController.AudioListener {

    @InjectView(R.id.photo_image_view)
    SquareImageView photoImageView;
    @InjectView(R.id.frame_image_view)
    SquareImageView frameImageView;
    @InjectView(R.id.play_image_view)
    ImageView playButton;
    @InjectView(R.id.circle_progess_bar)
    CircleProgressBar circleProgessBar;
    @InjectView(R.id.timer_text_view)
    CHHTextView timerTextView;
    @InjectView(R.id.timer_label)
    RelativeLayout timerLabel;
    @InjectView(R.id.powered_by_label)
    ImageView poweredByLabel;

    Post post;

    /**
     * Chooses which awaiting icon bind shows for pending posts, so it must be set before bind. It
     * is unboxed in bind, so it must not be null.
     */
    public Boolean isMine = false;
    /**
     * Seconds left in the current playback, written on each timer tick and read by onResume.
     */
    private long remaining;

    private TimerForCircularProgress timerForCircularProgress;

    /**
     * Pads to at least two digits: 5 becomes "05" and 125 stays "125".
     */
    private DecimalFormat decimalFormat = new DecimalFormat("#00");

    public CommentHeaderViewGroup(Context context) {
        super(context);
        init();
    }

    public CommentHeaderViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CommentHeaderViewGroup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_group_comment_header, this, true);
        ButterKnife.inject(this);
        AudioController.getInstance().setListener(this);
    }

    /**
     * Truncates the seconds to a long and splits off hours, but returns only {minutes, seconds},
     * so the hours are dropped. For example, 3725 gives hours 1, remainder 125, mins 2 and secs 5,
     * which returns {2, 5} and is shown as "02:05".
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

    public ImageView getPlayButton() {
        return playButton;
    }

    /**
     * A null post is ignored and the view keeps its earlier content.
     */
    public void bind(Post post) {
        if (post != null) {
            this.post = post;

            // Without a jingle image no load is made, and photoImageView keeps whatever it showed
            // before.
            if (post.getJingle() != null && post.getJingle().getImage() != null) {
                Glide.with(getContext()).load(post.getJingle().getImage()).into(photoImageView);
            }

            if (post.getDuration() != null) {
                // The duration is rounded to whole seconds first; for example, 64.6 becomes 65,
                // which splits to {1, 5} and is shown as "01:05".
                int[] timer = splitToComponentTimes(BigDecimal.valueOf(Math.round(post.getDuration().doubleValue())));
                timerTextView.setText(decimalFormat.format(timer[0]) + ":" + decimalFormat.format(timer[1]));
            }

            // Both branches are identical except for the awaiting icon used for pending posts.
            if (isMine) {
                if (post.getStatus() != null && post.getStatus().equalsIgnoreCase(Post.PENDING)) {
                    circleProgessBar.setVisibility(GONE);
                    poweredByLabel.setVisibility(GONE);
                    timerLabel.setVisibility(GONE);
                    playButton.setBackgroundResource(R.drawable.ic_feed_awaiting_them_media_player);
                } else {
                    circleProgessBar.setVisibility(VISIBLE);
                    // PLAY shows the pause icon, while PAUSE and STOP show the play icon. A null
                    // interview status, or any other value, leaves the button background
                    // unchanged.
                    if (post.getInterviewStatus() != null) {
                        if (post.getInterviewStatus().getStatus() == InterviewStatus.Status.PLAY) {
                            playButton.setBackgroundResource(R.drawable.ic_feed_pause_media_player);
                        } else if (post.getInterviewStatus().getStatus() == InterviewStatus.Status.PAUSE) {
                            playButton.setBackgroundResource(R.drawable.ic_feed_play_media_player);
                        } else if (post.getInterviewStatus().getStatus() == InterviewStatus.Status.STOP) {
                            playButton.setBackgroundResource(R.drawable.ic_feed_play_media_player);
                        }
                    }
                }
            } else {
                if (post.getStatus() != null && post.getStatus().equalsIgnoreCase(Post.PENDING)) {
                    circleProgessBar.setVisibility(GONE);
                    poweredByLabel.setVisibility(GONE);
                    timerLabel.setVisibility(GONE);
                    playButton.setBackgroundResource(R.drawable.ic_feed_awaiting_you_media_player);
                } else {
                    circleProgessBar.setVisibility(VISIBLE);
                    if (post.getInterviewStatus() != null) {
                        if (post.getInterviewStatus().getStatus() == InterviewStatus.Status.PLAY) {
                            playButton.setBackgroundResource(R.drawable.ic_feed_pause_media_player);
                        } else if (post.getInterviewStatus().getStatus() == InterviewStatus.Status.PAUSE) {
                            playButton.setBackgroundResource(R.drawable.ic_feed_play_media_player);
                        } else if (post.getInterviewStatus().getStatus() == InterviewStatus.Status.STOP) {
                            playButton.setBackgroundResource(R.drawable.ic_feed_play_media_player);
                        }
                    }
                }
            }
        }
    }

    /**
     * Uses this view's bound post for the duration rather than the post argument.
     */
    @Override
    public void onPlay(Post post) {
        playButton.setBackgroundResource(R.drawable.ic_feed_pause_media_player);
        // Any running timer is cancelled first, so two timers never update the ring at the same
        // time.
        if (timerForCircularProgress != null) {
            timerForCircularProgress.cancel();
        }
        if (this.post == null || this.post.getDuration() == null) {
            return;
        }
        // A remaining value of 0 makes the timer count the full duration; both lengths are in
        // seconds and ticks come every 100 ms.
        timerForCircularProgress = new TimerForCircularProgress(0, Math.round(this.post.getDuration().doubleValue()), 100);
        timerForCircularProgress.start();
    }

    @Override
    public void onDownload(Post post) {
        playButton.setBackgroundResource(R.drawable.ic_feed_play_media_player);
    }

    @Override
    public void onFailedDownload(Post post) {
        playButton.setBackgroundResource(R.drawable.ic_feed_play_media_player);
        // A failed download also resets the icon to play, so the user can try again.
        Toast.makeText(getContext(), R.string.rd_error_toast_troubleinternetconnection, Toast.LENGTH_SHORT).show();
    }

    /**
     * Expects onPlay to have created a timer first. remaining keeps the value from the last tick
     * for onResume.
     */
    @Override
    public void onPause(Post post) {
        playButton.setBackgroundResource(R.drawable.ic_feed_play_media_player);
        timerForCircularProgress.cancel();
    }

    @Override
    public void onResume(Post post) {
        playButton.setBackgroundResource(R.drawable.ic_feed_pause_media_player);
        // The timer restarts from remaining, while totalDuration stays the full length, so the
        // ring continues from where it stopped. With a 60 s post and 45 s left, the first tick
        // shows about 25 percent.
        timerForCircularProgress = new TimerForCircularProgress(remaining, Math.round(this.post.getDuration().doubleValue()), 100);
        timerForCircularProgress.start();
    }

    /**
     * Has no effect, so onForceStop, which delegates here, changes nothing in this view.
     */
    @Override
    public void onStop(Post post) {

    }

    /**
     * The icon, the timer and the ring are all reset; remaining is left at its last value.
     */
    @Override
    public void onFinish(Post post) {
        getPlayButton().setBackgroundResource(R.drawable.ic_feed_play_media_player);
        if (timerForCircularProgress != null) {
            timerForCircularProgress.cancel();
        }
        circleProgessBar.setProgress(0);
    }

    @Override
    public void onForceStop() {
        onStop(null);
    }

    /**
     * Inner class, so its ticks write directly to the outer remaining field, ring and timer text.
     */
    private class TimerForCircularProgress extends CountDownTimer {

        /**
         * The full length in milliseconds, used as the divisor for progress even when counting
         * resumes from a later point.
         */
        private long totalDuration;

        // remaining and millisInFuture are given in seconds
        public TimerForCircularProgress(long remaining, long millisInFuture, long countDownInterval) {
            // For example, remaining 0 and length 60 count 60000 ms, while remaining 20 counts
            // only 20000 ms.
            super((remaining <= 0 ? millisInFuture : remaining) * 1000, countDownInterval);
            this.totalDuration = millisInFuture * 1000;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Whole seconds, truncated: 44950 ms stores 44.
            remaining = millisUntilFinished / 1000;

            // Elapsed share of the full length as a percentage; for example, a total of 60000 with
            // 15000 left gives 75.
            float progress = (((float) (totalDuration - millisUntilFinished) * 100) / totalDuration);
            // Capped at 100 so the ring never overfills.
            if (progress < 100) {
                circleProgessBar.setProgress(progress);
            } else {
                circleProgessBar.setProgress(100);
            }

            // The display rounds instead of truncating: 44950 ms shows "00:45", while remaining
            // stores 44.
            int[] timer = splitToComponentTimes(BigDecimal.valueOf(Math.round(millisUntilFinished / 1000f)));
            timerTextView.setText(decimalFormat.format(timer[0]) + ":" + decimalFormat.format(timer[1]));
        }

        @Override
        public void onFinish() {
            // At the natural end the ring empties and the text returns to the post's full
            // duration.
            circleProgessBar.setProgress(0);

            int[] timer = splitToComponentTimes(BigDecimal.valueOf(Math.round(post.getDuration().doubleValue())));
            timerTextView.setText(decimalFormat.format(timer[0]) + ":" + decimalFormat.format(timer[1]));
        }
    }
}
