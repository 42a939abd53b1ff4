/*
 * Screen for playing a list of posts as audio, with a pager of posts, a seek bar, elapsed and
 * total time, the receiver's name, and play, previous and next buttons. startActivity puts the
 * post list and starting index into the intent, and PlayerController reads them and drives all
 * behaviour. This class only sets up the layout and the action bar, formats times, and exposes its
 * views. The controller becomes the seek bar's listener in onCreate and the pager's listener in
 * setupPager. It then calls updateTimer and updateData from a repeating timer and changePosition
 * to move between posts. Entry slides down-to-up and finish slides back up-to-down.
 */
package com.selvilio.mobile.activity.player;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.SeekBar;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.alvevo.lib.util.NavigationUtil;
import com.alvevo.lib.view.CHHTextView;
import com.selvilio.mobile.R;
import com.selvilio.mobile.adapter.PlayerFragmentStatePagerAdapter;
import com.selvilio.mobile.base.BaseActivity;
import com.selvilio.mobile.entity.Post;
import com.selvilio.mobile.util.Util;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class PlayerActivity extends BaseActivity<PlayerController> {
    public static final String EXTRA_CURRENT_POSTION = "extra-current-position";
    static final String EXTRA_POST_LIST = "extra-post-list";
    @InjectView(R.id.name_text_view)
    CHHTextView nameTextView;
    @InjectView(R.id.timer_text_view)
    CHHTextView timerTextView;
    @InjectView(R.id.duration_text_view)
    CHHTextView durationTextView;
    @InjectView(R.id.view_pager)
    ViewPager viewPager;
    @InjectView(R.id.player_seek_bar)
    SeekBar playerSeekBar;
    @InjectView(R.id.play_button)
    ImageView playButton;
    @InjectView(R.id.prev_button)
    ImageView prevButton;
    @InjectView(R.id.next_button)
    ImageView nextButton;
    /**
     * The pattern pads to at least two digits, so 5 prints as "05" while 125 stays "125".
     */
    private DecimalFormat decimalFormat = new DecimalFormat("#00");

    /**
     * The cast needs postList to be an ArrayList at runtime, or it throws ClassCastException.
     * currentPostion is the pager index the screen opens on.
     */
    public static void startActivity(Activity activity, List<? extends Parcelable> postList, int currentPostion) {
        Intent intent = new Intent(activity, PlayerActivity.class);
        intent.putParcelableArrayListExtra(EXTRA_POST_LIST, (ArrayList<Parcelable>) postList);
        intent.putExtra(EXTRA_CURRENT_POSTION, currentPostion);
        NavigationUtil.transitionDownToUp(activity, intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);
        ButterKnife.inject(this);

        PlayerController controller = getController();
        // The controller receives every seek bar callback, including drag start and drag end.
        playerSeekBar.setOnSeekBarChangeListener(controller);

        initActionBar();
    }

    /**
     * Position and duration are both in milliseconds. The same numbers become the seek bar's
     * progress and max, so the bar fills in proportion to elapsed time.
     */
    void updateTimer(MediaPlayer mediaPlayer) {
        int current = mediaPlayer.getCurrentPosition();
        timerTextView.setText(generateTime(current));
        playerSeekBar.setProgress(current);
        int duration = mediaPlayer.getDuration();
        durationTextView.setText(generateTime(duration));
        playerSeekBar.setMax(duration);
    }


    /**
     * Divides by 1000 in double first, so 83500 becomes 83.5 before Util splits it. The first two
     * returned fields are each padded to two digits and joined with a colon.
     */
    String generateTime(int duration) {
        int timer[] = Util.splitToComponentTimes(BigDecimal.valueOf(duration / (double) 1000));
        return decimalFormat.format(timer[0]) + ":" + decimalFormat.format(timer[1]);
    }

    /**
     * Expects a post whose receiver is set; the screen's title line shows that receiver's name.
     */
    void updateData(Post currentPlay) {
        nameTextView.setText(currentPlay.getReceiver().getName());
    }

    /**
     * The listener is attached only after the jump to position. So that first jump does not reach
     * the controller's onPageSelected, and only later page changes do.
     */
    void setupPager(PlayerFragmentStatePagerAdapter adapter, int position) {
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(position);

        PlayerController controller = getController();
        viewPager.setOnPageChangeListener(controller);
    }

    /**
     * Smooth-scrolls to the page. The resulting page change reaches the controller's
     * onPageSelected, which plays the post at that index; asking for the current page fires
     * nothing.
     */
    void changePosition(int position) {
        viewPager.setCurrentItem(position, true);
    }

    /**
     * Shows an up arrow with no title. On Lollipop and later, zero elevation removes the bar's
     * shadow.
     */
    protected void initActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                actionBar.setElevation(0f);
            }
        }
    }

    public ImageView getPlayButton() {
        return playButton;
    }

    public ImageView getPrevButton() {
        return prevButton;
    }

    public ImageView getNextButton() {
        return nextButton;
    }

    public SeekBar getPlayerSeekBar() {
        return playerSeekBar;
    }

    public CHHTextView getTimerTextView() {
        return timerTextView;
    }

    public CHHTextView getDurationTextView() {
        return durationTextView;
    }

    public CHHTextView getNameTextView() {
        return nameTextView;
    }

    /**
     * The up arrow acts as back; other items go to the base class.
     */
    @Override public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    /**
     * The closing transition runs after finish so leaving mirrors the down-to-up entry.
     */
    @Override public void finish() {
        super.finish();
        NavigationUtil.transitionUpToDown(this);
    }
}
