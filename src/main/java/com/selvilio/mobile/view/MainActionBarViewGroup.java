/*
 * Builds the app's main action bar: on construction it inflates its layout, binds and tints its
 * views and shows the notification count stored in preferences. While the view is attached, a
 * local broadcast with action "action-update-notif" makes it reread the count. In the same period,
 * taps on the avatar and four label frames are merged into one throttled stream and routed by view
 * id to a navigation method. Each navigation method plays a menu sound and starts a screen through
 * the hosting Activity. onAttachedToWindow and onDetachedFromWindow register and release the
 * receiver and the click subscription as a pair.
 */
package com.selvilio.mobile.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.bumptech.glide.Glide;
import com.alvevo.lib.util.NavigationUtil;
import com.alvevo.lib.util.SoundUtil;
import com.alvevo.lib.view.CHHTextView;
import com.jakewharton.rxbinding.view.RxView;
import com.jakewharton.rxbinding.view.ViewClickEvent;
import com.selvilio.mobile.R;
import com.selvilio.mobile.activity.activities.ActivitiesActivity;
import com.selvilio.mobile.activity.follow.FollowActivity;
import com.selvilio.mobile.activity.search.SearchActivity;
import com.selvilio.mobile.activity.selectinterview.SelectInterviewActivity;
import com.selvilio.mobile.activity.userprofilesettings.NewUserProfileSettingsActivity;
import com.selvilio.mobile.context.SelvilioApplication;
import com.selvilio.mobile.storage.PreferenceProvider;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class MainActionBarViewGroup extends RelativeLayout {

    /**
     * The window is in milliseconds and is shared by all five click sources, so a handled tap on
     * one view also drops taps on the others for 1000 ms.
     */
    private static final int DEBOUNCE_INTERVAL_TIME = 1000;
    @InjectView(R.id.action_avatar)
    CircleImageView actionAvatar;
    @InjectView(R.id.notification_label_text_view)
    CHHTextView notificationLabelTextView;
    @InjectView(R.id.action_activities)
    ImageView actionActivities;
    @InjectView(R.id.action_invite)
    ImageView actionInvite;
    @InjectView(R.id.action_search)
    ImageView actionSearch;
    @InjectView(R.id.interview)
    ImageView interview;
    @InjectView(R.id.notification_label)
    FrameLayout notificationLabel;
    @InjectView(R.id.invite_label)
    FrameLayout inviteLabel;
    @InjectView(R.id.search_label)
    FrameLayout searchLabel;
    @InjectView(R.id.gallery_label)
    FrameLayout galleryLabel;
    /**
     * Set only in onAttachedToWindow and released in onDetachedFromWindow; it is null before the
     * first attach.
     */
    private Subscription clickSubscribe;

    /**
     * The intent's contents are ignored; any matching broadcast just rereads the stored count.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateNotif();
        }
    };

    /**
     * Every constructor ends in init, so the layout is inflated and the views are bound whichever
     * constructor creates the view.
     */
    public MainActionBarViewGroup(Context context) {
        super(context);
        init();
    }

    public MainActionBarViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MainActionBarViewGroup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Only the four icon images are filtered. The avatar gets the same color as its border in init
     * instead.
     */
    private void tintingIcon() {
        tintImageIcon(actionActivities, getResources().getColor(R.color.primaryTextColor));
        tintImageIcon(actionInvite, getResources().getColor(R.color.primaryTextColor));
        tintImageIcon(actionSearch, getResources().getColor(R.color.primaryTextColor));
        tintImageIcon(interview, getResources().getColor(R.color.primaryTextColor));
    }

    /**
     * The single-color overload of setColorFilter replaces the drawable's colors with this color
     * while keeping its alpha.
     */
    private void tintImageIcon(ImageView imageView, int color) {
        imageView.setColorFilter(color);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // The receiver only hears broadcasts sent through this app's LocalBroadcastManager with
        // this exact action string. It is unregistered in onDetachedFromWindow.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(
                broadcastReceiver, new IntentFilter("action-update-notif"));

        // only the first tap within the interval is handled
        clickSubscribe = Observable.merge(
                Arrays.asList(RxView.clickEvents(actionAvatar),
                        RxView.clickEvents(notificationLabel),
                        RxView.clickEvents(inviteLabel),
                        RxView.clickEvents(searchLabel),
                        RxView.clickEvents(galleryLabel)))
                .throttleFirst(DEBOUNCE_INTERVAL_TIME, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Object>() {
                    // observeOn delivers here on the main thread, which the view, toast and
                    // activity calls downstream need. The stream carries only click events, so the
                    // cast holds.
                    @Override
                    public void call(Object obj) {
                        onClick((ViewClickEvent) obj);
                    }
                });
    }

    @Override
    protected void onDetachedFromWindow() {
        // Relies on onAttachedToWindow having run first, because clickSubscribe is only assigned
        // there.
        clickSubscribe.unsubscribe();
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(broadcastReceiver);
        super.onDetachedFromWindow();
    }

    private void init() {
        // With attachToRoot true, the layout's children become children of this view.
        // ButterKnife.inject(this) then finds them by id, so it must run after the inflate.
        LayoutInflater.from(getContext()).inflate(R.layout.view_group_main_action_bar, this, true);
        ButterKnife.inject(this);

        tintingIcon();
        actionAvatar.setBorderColor(getResources().getColor(R.color.primaryTextColor));

        // Shows the stored count at once, before any broadcast arrives.
        updateNotif();
    }

    /**
     * A null or empty URL leaves the current avatar unchanged. A failed load shows
     * ic_no_image_user.
     */
    public void bind(String imgUrl) {
        if (imgUrl != null && !imgUrl.equals("")) {
            Glide.with(getContext())
                    .load(imgUrl)
                    .error(R.drawable.ic_no_image_user)
                    .into(actionAvatar);
        }
    }

    /**
     * For example, a stored count of 3 shows "3". A count of 0 or below still sets the text but
     * hides it, and INVISIBLE keeps the label's space in the layout.
     */
    public void updateNotif() {
        int count = PreferenceProvider.getNotifCount(getContext());
        notificationLabelTextView.setText(String.valueOf(count));
        if (count > 0) {
            notificationLabelTextView.setVisibility(VISIBLE);
        } else {
            notificationLabelTextView.setVisibility(INVISIBLE);
        }
    }

    /**
     * Every goTo method casts the context to Activity, so this view must be built with an Activity
     * context or navigation throws ClassCastException.
     */
    protected void goToSetting() {
        SoundUtil.playSoundEffect(getContext(), R.raw.sound_menu);

        Intent intent = new Intent(getContext(), NewUserProfileSettingsActivity.class);
        // Settings slides in from right to left, while activities, search and the interview picker
        // slide from down to up.
        NavigationUtil.transitionRightToLeft((Activity) getContext(), intent);
    }

    protected void goToActivities() {
        SoundUtil.playSoundEffect(getContext(), R.raw.sound_menu);

        Intent intent = new Intent(getContext(), ActivitiesActivity.class);
        NavigationUtil.transitionDownToUp((Activity) getContext(), intent);
    }

    protected void goToSearch() {
        SoundUtil.playSoundEffect(getContext(), R.raw.sound_menu);

        Intent intent = new Intent(getContext(), SearchActivity.class);
        NavigationUtil.transitionDownToUp((Activity) getContext(), intent);
    }

    protected void goToInvite() {
        SoundUtil.playSoundEffect(getContext(), R.raw.sound_menu);

        // Only the sound is played here; the launch and any transition are left to
        // FollowActivity.startActivityInvite.
        FollowActivity.startActivityInvite((Activity) getContext());
    }

    protected void goToSelectInterview() {
        SoundUtil.playSoundEffect(getContext(), R.raw.sound_menu);
        // The picker opens only when the application reports external storage as mounted.
        // Otherwise a long toast is shown and no screen starts.
        if (((SelvilioApplication) ((Activity) getContext()).getApplication()).isExternalStorageMounted()) {
            Intent intent = new Intent(getContext(), SelectInterviewActivity.class);
            // Marks the launch with the boolean extra "from-action-bar" set to true. The trailing
            // 0 is passed unchanged to NavigationUtil.
            intent.putExtra("from-action-bar", true);
            NavigationUtil.transitionDownToUp((Activity) getContext(), intent, 0);
        } else {
            Toast.makeText(getContext(),
                    R.string.rd_error_toast_interviewwithstorageunmounted, Toast.LENGTH_LONG).show();
        }

    }

    protected void onClick(ViewClickEvent event) {
        // Only the five ids merged in onAttachedToWindow arrive here. Any other id matches no case
        // and does nothing.
        switch (event.view().getId()) {
            case R.id.action_avatar:
                goToSetting();
                break;
            case R.id.notification_label:
                goToActivities();
                break;
            case R.id.invite_label:
                goToInvite();
                break;
            case R.id.search_label:
                goToSearch();
                break;
            case R.id.gallery_label:
                goToSelectInterview();
                break;
        }
    }
}
