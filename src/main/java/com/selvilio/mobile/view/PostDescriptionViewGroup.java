/*
 * Shows one post's header and footer (author, date, counts, description, likers, share buttons)
 * and handles taps on them. bind fills the views from a Post, and bindPostData fills them from a
 * PostData plus the logged-in user, with counts at zero and sharing hidden. Once the view is
 * attached, taps from twelve child views are merged into one stream and routed by view id to the
 * menu, comment, like, likers, profile, follow and share handlers. Like and unlike change the Post
 * and the UI at once, then call the REST service; the callbacks either confirm the change (local
 * database row, local broadcasts) or undo it. The isRest flag is shared by like, unlike, follow
 * and unfollow, so only one of these requests runs at a time. likePost records which post a like
 * request was for, so a callback touches the views only while that post is still bound.
 */
package com.selvilio.mobile.view;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;
import android.text.format.DateUtils;
import android.text.format.Time;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.alvevo.lib.util.InternetConnectionUtil;
import com.alvevo.lib.util.NavigationUtil;
import com.alvevo.lib.view.CHHTextView;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.jakewharton.rxbinding.view.RxView;
import com.jakewharton.rxbinding.view.ViewClickEvent;
import com.selvilio.mobile.R;
import com.selvilio.mobile.activity.comment.CommentActivity;
import com.selvilio.mobile.activity.follow.FollowActivity;
import com.selvilio.mobile.activity.userprofilesettings.NewUserProfileSettingsActivity;
import com.selvilio.mobile.context.SelvilioApplication;
import com.selvilio.mobile.controller.BitmapProcessor;
import com.selvilio.mobile.dialog.MenuOptionFragmentDialog;
import com.selvilio.mobile.entity.Liker;
import com.selvilio.mobile.entity.Post;
import com.selvilio.mobile.entity.PostData;
import com.selvilio.mobile.entity.User;
import com.selvilio.mobile.rest.app.AppRestController;
import com.selvilio.mobile.rest.app.AppRestErrorHandler;
import com.selvilio.mobile.rest.app.AppRestService;
import com.selvilio.mobile.rest.app.respone.Response;
import com.selvilio.mobile.rest.app.respone.ResponseCallback;
import com.selvilio.mobile.storage.PreferenceProvider;
import com.selvilio.mobile.storage.database.DaoFacade;
import com.alvevo.lib.util.SoundUtil;
import com.alvevo.lib.util.StringUtil;
import com.selvilio.mobile.util.TextViewUtil;
import com.selvilio.mobile.util.UiUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import retrofit.RetrofitError;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Dispatch happens through the Rx click stream set up in onAttachedToWindow. The
 * View.OnClickListener override does nothing.
 */
public class PostDescriptionViewGroup extends LinearLayout implements View.OnClickListener {

    /**
     * Injected fields are package-private because PostDescriptionViewGroup$$ViewInjector assigns
     * them directly. ButterKnife.inject in init fills them right after inflation.
     */
    @InjectView(R.id.photo_image_view)
    CircleImageView avatarImageView;

    @InjectView(R.id.name_text_view)
    CHHTextView nameTextView;

    @InjectView(R.id.date_text_view)
    CHHTextView dateTextView;

    @InjectView(R.id.like_text_view)
    CHHTextView likeTextView;

    @InjectView(R.id.comment_text_view)
    CHHTextView commentTextView;

    @InjectView(R.id.interview_with_text_view)
    CHHTextView interviewWithTextView;

    @InjectView(R.id.interview_name_text_view)
    CHHTextView interviewNameTextView;

    @InjectView(R.id.description_text_view)
    CHHTextView descriptionTextView;

    @InjectView(R.id.instagram_button)
    ImageView instagramButton;

    @InjectView(R.id.facebook_button)
    ImageView facebookButton;

    @InjectView(R.id.twitter_button)
    ImageView twitterButton;

    @InjectView(R.id.share_more_button)
    ImageView shareMoreButton;

    @InjectView(R.id.menu_image_view)
    ImageView menuButton;

    @InjectView(R.id.likes_users_text_view)
    CHHTextView listUserTextView;

    @InjectView(R.id.like_image_view)
    ImageView likeImageView;

    @InjectView(R.id.comment_image_view)
    ImageView commentImageView;

    @InjectView(R.id.follow_image_view)
    ImageView followImageView;

    @InjectView(R.id.likes_users_container)
    LinearLayout likeDescription;

    @InjectView(R.id.post_description)
    RelativeLayout postDescription;

    @InjectView(R.id.share_container)
    LinearLayout shareContainer;

    /**
     * Kept so onDetachedFromWindow can cancel an unfollow request that is still running and
     * release isRest.
     */
    Subscription unFollowSubscription;

    private Post post;
    /**
     * Set by onLike to the post the request was sent for. The callbacks compare it by reference
     * with post to decide whether the views still show that post.
     */
    private Post likePost;
    /**
     * When set and equal to the post's user, goToProfile does nothing.
     */
    private User owner;
    /**
     * Set only through initDetail and never cleared. While true, onComment does not open the
     * comment screen.
     */
    private boolean isDetail;
    Tracker tracker;
    /**
     * Created in onAttachedToWindow and unsubscribed in onDetachedFromWindow.
     */
    private Subscription clickSubscribe;

    private SelvilioApplication selvilioApplication;

    private Subscription followSubscription;
    /**
     * Busy flag. onLike sets it before sending, and onFollow sets it before sending or when the
     * unfollow dialog is confirmed. The callbacks or detach clear it, and while it is true new
     * like and follow taps are ignored.
     */
    boolean isRest = false;

    /**
     * Package-name prefixes compared with the activities that resolve a share intent.
     */
    private static final String FACEBOOK = "com.facebook.katana";
    private static final String TWITTER = "com.twitter.android";
    private static final String appInstagramPackageName = "com.instagram.android";


    public PostDescriptionViewGroup(Context context) {
        super(context);
        init();
    }

    public PostDescriptionViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PostDescriptionViewGroup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * The layout is inflated with attachToRoot true, so its children become children of this view.
     * That must happen before ButterKnife.inject, which looks the ids up in this view. The context
     * is cast to Activity, so the view can only be built from an Activity context; any other
     * context throws ClassCastException.
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_group_post_description, this, true);
        ButterKnife.inject(this);
        tracker = ((SelvilioApplication) getContext().getApplicationContext()).getTracker();
        selvilioApplication = (SelvilioApplication) ((Activity) getContext()).getApplication();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // All clickable views share one stream; repeated taps within a second are ignored
        clickSubscribe = Observable.merge(Arrays.asList(
                RxView.clickEvents(menuButton), RxView.clickEvents(commentTextView),
                RxView.clickEvents(likeImageView), RxView.clickEvents(avatarImageView),
                RxView.clickEvents(nameTextView), RxView.clickEvents(likeTextView),
                RxView.clickEvents(commentImageView),RxView.clickEvents(instagramButton),RxView.clickEvents(facebookButton),
                RxView.clickEvents(twitterButton),RxView.clickEvents(shareMoreButton),RxView.clickEvents(listUserTextView)
        ))
                .throttleFirst(1000, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> onClick((ViewClickEvent) event));

    }

    @Override
    protected void onDetachedFromWindow() {
        // No null check here, because onAttachedToWindow always runs first and sets it.
        clickSubscribe.unsubscribe();
        if (followSubscription != null) {
            // A request that is still running has had no callback yet, and after unsubscribe its
            // callback never runs. isRest is cleared here so later taps are not blocked forever.
            if (!followSubscription.isUnsubscribed()) {
                isRest = false;
            }
            followSubscription.unsubscribe();
        }
        if (unFollowSubscription != null){
            if (!unFollowSubscription.isUnsubscribed()) {
                isRest = false;
            }
            unFollowSubscription.unsubscribe();
        }
        super.onDetachedFromWindow();
    }

    /**
     * Marks this instance as embedded in a detail screen, so comment taps stay on the current
     * screen.
     */
    public void initDetail() {
        this.isDetail = true;
    }

    /**
     * Values that are null on the post (comment count, like count, date, receiver) leave those
     * views unchanged, so their earlier text stays. The user block, follow icon, description,
     * icons and likers follow the rules below.
     */
    public void bind(Post post) {
        this.post = post;
        if (post.getUser() != null) {
            nameTextView.setText(post.getUser().getName());
            if (post.getUser().getAvatar() != null) {
                Glide.with(getContext())
                        .load(post.getUser().getAvatar())
                        .centerCrop()
                        .override(100, 100)
                        .error(R.drawable.ic_no_image_user)
                        .into(avatarImageView);
            } else {
                Glide.with(getContext()).load(R.drawable.ic_no_image_user).into(avatarImageView);
            }
        }
        // A null isMine counts as the viewer's own post, and the follow icon is cleared. The
        // follow or following icon appears only when isMine is explicitly false.
        if (post.getIsMine() == null || post.getIsMine()){
            followImageView.setImageResource(android.R.color.transparent);
        }else {
            // A user who is null or has a null isFollowing shows the plain follow icon.
            if ((post.getUser() != null && post.getUser().getIsFollowing() != null) && post.getUser().getIsFollowing()) {
                followImageView.setImageResource(R.drawable.rd_following);
            } else {
                followImageView.setImageResource(R.drawable.rd_follow);
            }
        }

        if (post.getCommentsCount() != null) {
            // Zero uses its own string. Other counts go through the plurals resource with the
            // count as both quantity and format argument; for example, 3 selects the "other" form
            // formatted with 3.
            if (post.getCommentsCount().intValue() == 0) {
                commentTextView.setText(getResources().getString(R.string.rd_feed_textview_zerocomment));
            } else {
                commentTextView.setText(getResources().getQuantityString(R.plurals.rd_feed_textview_pluralcomments, post.getCommentsCount().intValue(), post.getCommentsCount().intValue()));
            }
        }

        if (post.getLikeCount() != null) {
            if (post.getLikeCount().intValue() == 0) {
                likeTextView.setText(getResources().getString(R.string.rd_feed_textview_zerolikes));
            } else {
                likeTextView.setText(getResources().getQuantityString(R.plurals.rd_feed_textview_plurallikes, post.getLikeCount().intValue(), post.getLikeCount().intValue()));
            }
        }

        if (post.getDate() != null) {
            // The date is shown with String.valueOf, with no formatting here.
            dateTextView.setText(String.valueOf(post.getDate()));
        }

        if (post.getReceiver() != null) {
            interviewNameTextView.setText(" " + post.getReceiver().getName());
        }

        if (StringUtil.isNotEmpty(post.getDescription())) {
            // Tag-aware text setup is handed to TextViewUtil.generateMovement only when at least
            // one hashtag exists. Otherwise the description is set as plain text.
            if (post.getHashTags() != null && post.getHashTags().size() > 0) {
                TextViewUtil.generateMovement(getContext(), descriptionTextView,post.getDescription(),post.getHashTags());
            } else {
                descriptionTextView.setText(post.getDescription());
            }
            descriptionTextView.setVisibility(View.VISIBLE);
        } else {
            descriptionTextView.setVisibility(View.GONE);
        }

        if (post.getIsLiked() != null) {
            // The filled heart needs isLiked true and a like count above zero. A liked post with a
            // count of 0 shows the empty heart.
            if (post.getLikeCount() != null && post.getLikeCount() > 0 && post.getIsLiked()) {
                likeImageView.setImageResource(R.drawable.rd_hearted);
            } else {
                likeImageView.setImageResource(R.drawable.rd_heart);
            }
        }

        if (post.getIsCommented() != null) {
            if (post.getCommentsCount() != null && post.getCommentsCount() > 0 && post.getIsCommented()) {
                commentImageView.setImageResource(R.drawable.rd_commented);
            } else {
                commentImageView.setImageResource(R.drawable.rd_comment);
            }
        }

        // The likers container is always made visible. Its text is rebuilt only when both the
        // likers list and the like count are present, because generateLikers unboxes the count.
        this.likeDescription.setVisibility(View.VISIBLE);
        if (post.getLikesUserList() != null && post.getLikeCount() != null) {
            generateLikers();
        }
        // Undoes what bindPostData does: the counters become enabled again and the share row is
        // shown again.
        commentTextView.setEnabled(true);
        likeTextView.setEnabled(true);
        shareContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Expects post.getLikeCount() to be non-null, because intValue is called on it. Every caller
     * checks this first, or has just set the count.
     */
    private void generateLikers() {
        likeDescription.setVisibility(View.VISIBLE);
        TextViewUtil.generateMovementLike(getContext(), listUserTextView, post.getLikesUserList(), post.getLikeCount().intValue());
    }

    /**
     * Fills the view for a PostData authored by the logged-in user, who is read from preferences
     * and must not be null. Counters show the zero strings and are disabled, the share row is
     * hidden, and the follow and like icons are not touched.
     */
    public void bindPostData(PostData post) {
        User user = PreferenceProvider.getLoggedUser(getContext());
        nameTextView.setText(user.getName());
        commentTextView.setText(getResources().getString(R.string.rd_feed_textview_zerocomment));
        commentTextView.setEnabled(false);
        likeTextView.setEnabled(false);
        likeTextView.setText(getResources().getString(R.string.rd_feed_textview_zerolikes));

        if (post.getReceiver() != null) {
            interviewNameTextView.setText(" " + post.getReceiver().getName());
        }

        Time now = new Time();
        now.setToNow();
        dateTextView.setText(DateUtils.getRelativeTimeSpanString(
                now.gmtoff,
                now.gmtoff,
                0,
                DateUtils.FORMAT_ABBREV_ALL).toString());

        if (user.getAvatar() != null) {
            Glide.with(getContext())
                    .load(user.getAvatar())
                    .centerCrop()
                    .override(100, 100)
                    .error(R.drawable.ic_no_image_user)
                    .into(avatarImageView);
        }

        if (StringUtil.isNotEmpty(post.getDescription())) {
            descriptionTextView.setText(post.getDescription());
            descriptionTextView.setVisibility(View.VISIBLE);
        } else {
            descriptionTextView.setVisibility(View.GONE);
        }

        // The like count is converted through toString and Integer.valueOf. It must be non-null
        // whenever the likers list is non-empty.
        if ( post.getLikesUserList() != null && post.getLikesUserList().size() > 0) {
            likeDescription.setVisibility(View.VISIBLE);
            TextViewUtil.generateMovementLike(getContext(), listUserTextView,post.getLikesUserList(),Integer.valueOf(post.getLikeCount().toString()));
        } else {
            likeDescription.setVisibility(View.GONE);
        }
        shareContainer.setVisibility(View.GONE);
    }

    /**
     * Replaces the comment counter text with a caller-formatted string, skipping the plural
     * handling in bind.
     */
    public void bindTotalComment(String total) {
        commentTextView.setText(total);
    }

    /**
     * Opens the options dialog for the bound post with no frame. It uses the Activity's framework
     * fragment manager, tagged with the dialog's simple class name.
     */
    protected void onMenu() {
        MenuOptionFragmentDialog menuOptionFragmentDialog = MenuOptionFragmentDialog.newDialog(post);
        menuOptionFragmentDialog.setStyle(DialogFragment.STYLE_NO_FRAME, 0);
        menuOptionFragmentDialog.show(((Activity) getContext()).getFragmentManager(), MenuOptionFragmentDialog.class.getSimpleName());
    }

    /**
     * Reached from both the comment text and the comment icon. In detail mode it does nothing.
     */
    protected void onComment() {
        if (!isDetail) {
            CommentActivity.startActivity((Activity) getContext(), post, CommentActivity.FROM_FEED);
        }
    }

    /**
     * Optimistic toggle: the Post and the views change first, then the request is sent. For
     * example, a liked post with 5 likes becomes unliked with 4, shows the empty heart and the
     * plural text for 4, then unLikePost runs with unlikeCallback. getIsLiked and getLikeCount
     * must be non-null here, because both are unboxed. A tap while isRest is true is dropped with
     * no feedback.
     */
    protected void onLike() {
        if (!isRest) {
            isRest = true;
            // Records the reference before any await, so the callback still finds this post if
            // bind is later called with another one.
            likePost = post;
            AppRestService appRestService = AppRestController.getInstance().getAppRestService();
            if (post.getIsLiked()) {
                tracker.send(new HitBuilders.EventBuilder()
                        .setCategory("post")
                        .setAction("unlike")
                        .build());

                SoundUtil.playSoundEffect(getContext(), R.raw.unlike);
                UiUtil.pulseAnimate(likeImageView, getContext());
                post.setIsLiked(false);
                post.setLikeCount(post.getLikeCount() - 1);
                if (!post.getIsLiked()) {
                    likeImageView.setImageResource(R.drawable.rd_heart);
                }
                // A count that drops to 0 is shown through the plurals resource with quantity 0,
                // not through the zero-likes string that bind uses.
                likeTextView.setText(getResources().getQuantityString(R.plurals.rd_feed_textview_plurallikes, post.getLikeCount().intValue(), post.getLikeCount().intValue()));
                appRestService.unLikePost(post.getId(), unlikeCallback);

            } else {
                tracker.send(new HitBuilders.EventBuilder()
                        .setCategory("post")
                        .setAction("like")
                        .build());

                SoundUtil.playSoundEffect(getContext(), R.raw.like);
                UiUtil.pulseAnimate(likeImageView, getContext());
                post.setIsLiked(true);
                post.setLikeCount(post.getLikeCount() + 1);
                likeImageView.setImageResource(R.drawable.rd_hearted);
                likeTextView.setText(getResources().getQuantityString(R.plurals.rd_feed_textview_plurallikes, post.getLikeCount().intValue(), post.getLikeCount().intValue()));
                appRestService.likePost(post.getId(), likeCallback);
            }
        }
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Routes by the id of the tapped view. The avatar triggers follow and the name opens the
     * profile. The comment text and comment icon both open comments, and the like counter and
     * likers text both open the likers list. followImageView is not in the merged stream, so it
     * never reaches this method.
     */
    protected void onClick(ViewClickEvent viewClickEvent) {
        switch (viewClickEvent.view().getId()) {
            case R.id.name_text_view:
                goToProfile();
                break;
            case R.id.photo_image_view:
                onFollow();
                break;
            case R.id.comment_text_view:
                onComment();
                break;
            case R.id.comment_image_view:
                onComment();
                break;
            case R.id.like_image_view:
                onLike();
                break;
            case R.id.like_text_view:
                onListLikeClicked();
                break;
            case R.id.likes_users_text_view:
                onListLikeClicked();
                break;
            case R.id.instagram_button:
                onInstagram();
                break;
            case R.id.facebook_button:
                onFacebook();
                break;
            case R.id.twitter_button:
                onTwitter();
                break;
            case R.id.share_more_button:
                onShare();
                break;
            case R.id.menu_image_view:
                onMenu();
                break;
            default:
                break;
        }
    }

    /**
     * Besides disabling, it turns off clickability and forces black text, so the counter looks
     * like plain text.
     */
    public void disableComment(){
        commentTextView.setEnabled(false);
        commentTextView.setClickable(false);
        commentTextView.setTextColor(Color.BLACK);
    }

    public void setOwner(User owner) {
        this.owner = owner;
    }

    /**
     * Relies on User.equals. With no owner set, every tap navigates, including taps on one's own
     * name.
     */
    protected void goToProfile() {
        if (owner == null || !owner.equals(post.getUser())) {
            Intent intent = new Intent(getContext(), NewUserProfileSettingsActivity.class);
            intent.putExtra("extra-user-profile", post.getUser());
            NavigationUtil.transitionRightToLeft((Activity) getContext(), intent);
        }
    }
    /**
     * Plays the like sound and pulse, then starts BitmapProcessor.ShareImageTask with the post.
     * Unlike the other share handlers, it sends no analytics event.
     */
    protected void onInstagram() {
        SoundUtil.playSoundEffect(getContext(), R.raw.like);
        UiUtil.pulseAnimate(instagramButton, getContext());

        BitmapProcessor.ShareImageTask asyncTask = new BitmapProcessor.ShareImageTask
                (getContext(), post);
        asyncTask.execute();
    }
    /**
     * Uses the Facebook SDK ShareDialog when an activity from the Facebook package can take a
     * plain-text share intent. If none can, it opens the web sharer URL in a browser. When the app
     * is found but ShareDialog.canShow is false, nothing is shown, because facebookAppFound is
     * still set and the fallback is skipped.
     */
    protected void onFacebook() {

        tracker.send(new HitBuilders.EventBuilder()
                .setCategory("post")
                .setAction("share")
                .setLabel("facebook")
                .build());

        SoundUtil.playSoundEffect(getContext(), R.raw.like);
        UiUtil.pulseAnimate(facebookButton, getContext());
        String urlToShare = post.getUrl();
        String descriptionToShare =  post.getDescription();

        Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, post.getDescription());
        shareIntent.putExtra(Intent.EXTRA_TEXT, post.getUrl());

        boolean facebookAppFound = false;
        List<ResolveInfo> matches = getContext().getPackageManager().queryIntentActivities(shareIntent, 0);

        for (ResolveInfo info : matches) {
            // The package name is lower-cased before the prefix match.
            if (info.activityInfo.packageName.toLowerCase().startsWith(FACEBOOK)) {
                ShareDialog shareDialog = new ShareDialog((Activity) getContext());

                if (ShareDialog.canShow(ShareLinkContent.class)) {
                    ShareLinkContent content = new ShareLinkContent.Builder()
                            .setContentTitle(getContext().getString(
                                    R.string.app_name))
                            .setContentDescription(descriptionToShare)
                            .setContentUrl(Uri.parse(urlToShare))
                            .build();
                    shareDialog.show(content);

                }
                facebookAppFound = true;
                break;
            }
        }
        if (!facebookAppFound) {
            String sharerUrl = "https://www.facebook.com/sharer/sharer.php?u="
                    + urlToShare;
            Intent sharingIntent =
                    new Intent(Intent.ACTION_VIEW, Uri.parse(sharerUrl));
            getContext().startActivity(sharingIntent);
        }
    }

    protected void onTwitter() {

        tracker.send(new HitBuilders.EventBuilder()
                .setCategory("post")
                .setAction("share")
                .setLabel("twitter")
                .build());

        SoundUtil.playSoundEffect(getContext(),R.raw.like);
        UiUtil.pulseAnimate(twitterButton,getContext());
        final Intent tweetIntent = new Intent(Intent.ACTION_SEND);
        // getUrl must not be null here, or this throws.
        tweetIntent.putExtra(Intent.EXTRA_TEXT, getContext().getString(R.string.rd_feed_dialog_sharecontent,post.getReceiver() != null ? post.getReceiver().getName() : "", post.getUrl().toString()));
        tweetIntent.setType("text/plain");

        final PackageManager packManager = getContext().getPackageManager();
        // Only activities matching with MATCH_DEFAULT_ONLY are considered, while onFacebook passes
        // 0 flags.
        final List<ResolveInfo> resolvedInfoList = packManager.queryIntentActivities(tweetIntent,  PackageManager.MATCH_DEFAULT_ONLY);

        boolean resolved = false;
        for(final ResolveInfo resolveInfo: resolvedInfoList){
            if(resolveInfo.activityInfo.packageName.startsWith(TWITTER)){
                // Setting the class name makes the intent explicit, so it goes straight to the
                // first matching activity with no chooser.
                tweetIntent.setClassName(
                        resolveInfo.activityInfo.packageName,
                        resolveInfo.activityInfo.name
                );
                resolved = true;
                break;
            }
        }
        if(resolved){
            getContext().startActivity(tweetIntent);
        }
        else {
            // With no Twitter activity, a toast is shown and the store page is opened by market
            // URI. If nothing handles market URIs, the https store URL is opened instead.
            Toast.makeText(getContext(),getContext().getResources().getString(R.string.rd_error_toast_twitterappnotfound),Toast.LENGTH_SHORT).show();
            try {
                getContext().startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=com.twitter.android")));
            } catch (ActivityNotFoundException anfe) {
                getContext().startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=com.twitter.android")));
            }
        }
    }

    /**
     * Sends the same share text as onTwitter through a system chooser, so any app can receive it.
     * The intent carries only EXTRA_TEXT.
     */
    protected void onShare() {

        tracker.send(new HitBuilders.EventBuilder()
                .setCategory("post")
                .setAction("share")
                .setLabel("other")
                .build());

        SoundUtil.playSoundEffect(getContext(),R.raw.like);
        UiUtil.pulseAnimate(shareMoreButton,getContext());
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT,  getContext().getString(R.string.rd_feed_dialog_sharecontent,post.getReceiver() != null ? post.getReceiver().getName() : "", post.getUrl().toString()));
        sendIntent.setType("text/plain");
        getContext().startActivity(Intent.createChooser(sendIntent,getResources().getString(R.string.rd_feed_dialog_sharethisradyoto)));

    }

    /**
     * Opens the likers list only when the like count is known and positive. Taps on zero likes are
     * ignored.
     */
    protected void onListLikeClicked() {
        if (post.getLikeCount() != null && post.getLikeCount() > 0) {
            FollowActivity.startActivityLiker((Activity) getContext(), post);
        }
    }

    /**
     * Adds measured heights, which are 0 until a measure pass has run, plus the feed item margin
     * in pixels. Call it only after layout.
     */
    public int getTopHeight() {
        return postDescription.getMeasuredHeight() + descriptionTextView.getMeasuredHeight() + likeDescription.getMeasuredHeight() + getContext().getResources().getDimensionPixelOffset(R.dimen.fw_item_feed_margin);
    }

    public LinearLayout getShareContainer() {
        return shareContainer;
    }


    /**
     * Field initializers run after the View constructor, so getContext() is already valid here.
     * Both callbacks are created once per view and reused for every request.
     */
    private ResponseCallback<Response> likeCallback = new ResponseCallback<Response>(getContext()) {
        @Override
        public void success(Response response, retrofit.client.Response response2) {
            // Reads likePost instead of post, because bind may have swapped the post while the
            // request was running. shown compares references, so an equal but different instance
            // counts as not shown.
            Post post = likePost;
            boolean shown = post == PostDescriptionViewGroup.this.post;
            // A non-empty server error undoes the optimistic like (isLiked false, count minus
            // one). The counter is refreshed only when the post is still bound, and the server
            // message is toasted either way.
            if (StringUtil.isNotEmpty(response.getError())) {
                post.setIsLiked(false);
                post.setLikeCount(post.getLikeCount() - 1);
                if (shown) {
                    likeTextView.setText(getResources().getQuantityString(R.plurals.rd_feed_textview_plurallikes, post.getLikeCount().intValue(), post.getLikeCount().intValue()));
                    likeTextView.setSelected(post.getIsLiked());
                }
                Toast.makeText(getContext(), response.getError(), Toast.LENGTH_SHORT).show();
            } else {

                // Creates the likers list if needed and adds the logged-in user once, using
                // User.equals, so a repeated success does not add a duplicate.
                List<User> liker = post.getLikesUserList();
                if (liker == null) {
                    liker = new ArrayList<>();
                    post.setLikesUserList(liker);
                }
                if (!liker.contains(PreferenceProvider.getLoggedUser(getContext()))) {
                    liker.add(PreferenceProvider.getLoggedUser(getContext()));
                }

                if (shown) {
                    generateLikers();
                }

                // Saves the like in the local database, then sends the "action-like" and
                // "action-add-heart" local broadcasts, each carrying the post, so other screens
                // can update.
                Liker mLiker = new Liker(post, selvilioApplication.getLoggedUser());
                DaoFacade.getInstance().saveOrUpdate(mLiker);
                Intent i = new Intent("action-like");
                i.putExtra("extra-post", post);
                LocalBroadcastManager.getInstance(getContext()).sendBroadcast(i);
                Intent iCount = new Intent("action-add-heart");
                iCount.putExtra("extra-post", post);
                LocalBroadcastManager.getInstance(getContext()).sendBroadcast(iCount);
            }
            // Cleared on both branches, which lets the next like or follow tap through.
            isRest = false;
        }

        @Override
        public void failure(RetrofitError retrofitError) {
            // Runs the base ResponseCallback failure handling first, then undoes the like: count
            // minus one, empty heart if still bound, and a connection-trouble toast.
            super.failure(retrofitError);
            isRest = false;
            Post post = likePost;
            post.setIsLiked(false);
            post.setLikeCount(post.getLikeCount() - 1);
            if (post == PostDescriptionViewGroup.this.post) {
                likeTextView.setText(getResources().getQuantityString(R.plurals.rd_feed_textview_plurallikes, post.getLikeCount().intValue(), post.getLikeCount().intValue()));
                likeTextView.setSelected(post.getIsLiked());

                if (!post.getIsLiked()) {
                    likeImageView.setImageResource(R.drawable.rd_heart);
                }
            }

            Toast.makeText(getContext(), getResources().getString(R.string.rd_error_toast_troubleinternetconnection), Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Mirror of likeCallback for unlike. Undoing here means setting isLiked back to true and
     * adding one to the count.
     */
    private ResponseCallback<Response> unlikeCallback = new ResponseCallback<Response>(getContext()) {
        @Override
        public void success(Response response, retrofit.client.Response response2) {
            Post post = likePost;
            boolean shown = post == PostDescriptionViewGroup.this.post;
            if (StringUtil.isNotEmpty(response.getError())) {
                post.setIsLiked(true);
                post.setLikeCount(post.getLikeCount() + 1);
                if (shown) {
                    likeTextView.setText(getResources().getQuantityString(R.plurals.rd_feed_textview_plurallikes, post.getLikeCount().intValue(), post.getLikeCount().intValue()));
                    likeTextView.setSelected(post.getIsLiked());
                }
                Toast.makeText(getContext(), response.getError(), Toast.LENGTH_SHORT).show();
            } else {
                List<User> liker = post.getLikesUserList();
                if (liker == null) {
                    liker = new ArrayList<>();
                    post.setLikesUserList(liker);
                }
                // Removes the logged-in user by equals. When the user is not in the list, the list
                // is unchanged.
                liker.remove(PreferenceProvider.getLoggedUser(getContext()));
                if (shown) {
                    generateLikers();
                }

                // Deletes the local liker row, then sends "action-unlike" and
                // "action-remove-heart" with the post.
                DaoFacade.getInstance().deleteLiker(selvilioApplication.getLoggedUser(), post);

                Intent i = new Intent("action-unlike");
                i.putExtra("extra-post", post);
                LocalBroadcastManager.getInstance(getContext()).sendBroadcast(i);

                Intent iCount = new Intent("action-remove-heart");
                iCount.putExtra("extra-post", post);
                LocalBroadcastManager.getInstance(getContext()).sendBroadcast(iCount);
            }
            isRest = false;
        }

        @Override
        public void failure(RetrofitError retrofitError) {
            // After the base handling it puts back the liked state and count. If the post is still
            // bound, it also restores the filled heart, then toasts.
            super.failure(retrofitError);
            isRest = false;
            Post post = likePost;
            post.setIsLiked(true);
            post.setLikeCount(post.getLikeCount() + 1);
            if (post == PostDescriptionViewGroup.this.post) {
                likeTextView.setText(getResources().
                        getQuantityString(R.plurals.rd_feed_textview_plurallikes,
                                post.getLikeCount().intValue(), post.getLikeCount().intValue()));
                likeImageView.setImageResource(R.drawable.rd_hearted);
            }
            Toast.makeText(getContext(), getResources().getString(R.string.rd_error_toast_troubleinternetconnection), Toast.LENGTH_SHORT).show();
        }
    };


    /**
     * Ignored while offline, while another request is pending, or when the follow state is
     * unknown. Unfollow asks for confirmation first; follow is sent at once. A null
     * post.getUser() is ignored too.
     */
    private void onFollow() {
        // Offline taps do nothing and show no message.
        if (InternetConnectionUtil.isConnectionAvailable(getContext())) {
            final User user = post.getUser();
            if(isRest || user == null || user.getIsFollowing() == null){
                return;
            } else {
                AppRestService appRestService = AppRestController.getInstance().getAppRestService();
                if ((user != null && user.getIsFollowing() != null) && user.getIsFollowing()) {
                    new MaterialDialog.Builder(getContext())
                            .title(R.string.rd_profile_dialog_unfollowtitle)
                            .positiveText(R.string.rd_profile_dialog_unfollowyes)
                            .negativeText(R.string.rd_profile_dialog_unfollowcancel)
                            .callback(new MaterialDialog.ButtonCallback() {
                                @Override
                                public void onPositive(MaterialDialog dialog) {
                                    // isRest is set only when the dialog is confirmed, so
                                    // cancelling leaves follow and like taps available.
                                    isRest = true;
                                    tracker.send(new HitBuilders.EventBuilder()
                                            .setCategory("user")
                                            .setAction("unfollow")
                                            .build());
                                    SoundUtil.playSoundEffect(getContext(), R.raw.unlike);
                                    // The request runs on a new thread, and results come back on
                                    // the main thread because the handlers update views. The
                                    // subscription is kept so detach can cancel it.
                                    unFollowSubscription = appRestService.unfollow(user.getImplId())
                                            .subscribeOn(Schedulers.newThread())
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .subscribe(
                                                    response -> handleResponseUnFollow(response,user),
                                                    throwable -> handleErrorResponseUnFollow(throwable,user)
                                            );
                                }
                            })
                            .show();

                } else {
                    // Follow needs no confirmation. The flag is set before sending so a second
                    // avatar tap inside the request window is ignored.
                    isRest = true;
                    tracker.send(new HitBuilders.EventBuilder()
                            .setCategory("user")
                            .setAction("follow")
                            .build());
                    SoundUtil.playSoundEffect(getContext(), R.raw.like);
                    appRestService.follow(user.getImplId());
                    // The subscription is stored so onDetachedFromWindow can cancel it and release
                    // isRest.
                    followSubscription = appRestService.follow(user.getImplId())
                            .subscribeOn(Schedulers.newThread())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(
                                    response -> handleResponseFollow(response,user),
                                    throwable -> handleErrorResponseFollow(throwable,user)
                            );
                }
            }
        }
    }

    /**
     * A server error shows the follow icon and sets isFollowing false. Success shows the following
     * icon, sets isFollowing true and sends "action-follow" with the user. isRest is cleared in
     * both cases.
     */
    private void handleResponseFollow(Response response,User user) {
        if (StringUtil.isNotEmpty(response.getError())) {
            followImageView.setImageResource(R.drawable.rd_follow);
            user.setIsFollowing(false);
        } else {
            followImageView.setImageResource(R.drawable.rd_following);
            user.setIsFollowing(true);
            Intent i = new Intent("action-follow");
            i.putExtra("extra-user-profile",user);
            LocalBroadcastManager.getInstance(getContext()).sendBroadcast(i);
        }
        isRest = false;
    }

    /**
     * Opposite of handleResponseFollow: an error restores the following state, and success sends
     * "action-unfollow" and marks the user as not followed.
     */
    final void handleResponseUnFollow(Response response,User user){
        if (StringUtil.isNotEmpty(response.getError())) {
            followImageView.setImageResource(R.drawable.rd_following);
            user.setIsFollowing(true);
        } else {
            followImageView.setImageResource(R.drawable.rd_follow);
            Intent i = new Intent("action-unfollow");
            i.putExtra("extra-user-profile",user);
            LocalBroadcastManager.getInstance(getContext()).sendBroadcast(i);
            user.setIsFollowing(false);
        }
        isRest = false;
    }

    /**
     * On a transport error, AppRestErrorHandler shows the message and the user is marked as not
     * followed, which is the state before the tap.
     */
    private void handleErrorResponseFollow(Throwable throwable,User user) {
        AppRestErrorHandler.showErrorMessage(throwable,getContext());
        user.setIsFollowing(false);
        followImageView.setImageResource(R.drawable.rd_follow);
        isRest = false;
    }

    /**
     * Restores the following state after a failed unfollow, so a later tap asks for confirmation
     * again.
     */
    final void handleErrorResponseUnFollow(Throwable throwable,User user){
        AppRestErrorHandler.showErrorMessage(throwable,getContext());
        followImageView.setImageResource(R.drawable.rd_following);
        user.setIsFollowing(true);
        isRest = false;
    }

}
