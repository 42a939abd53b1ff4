/*
 * A share bar for one post. Construction inflates the layout into this group, injects the button
 * fields and takes the application's analytics tracker. bind must then supply the Post before a
 * share button is tapped, since the handlers read it directly. Each share button plays a sound and
 * pulses itself, and all but Instagram log a "post/share" event. The post then goes to another
 * app: the native Facebook dialog or the web sharer, the Twitter activity or a toast, or a system
 * chooser. The Facebook and menu handlers cast the context to Activity, so the view must be hosted
 * in one.
 */
package com.selvilio.mobile.view;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.selvilio.mobile.R;
import com.selvilio.mobile.context.SelvilioApplication;
import com.selvilio.mobile.controller.BitmapProcessor;
import com.selvilio.mobile.dialog.MenuOptionFragmentDialog;
import com.selvilio.mobile.entity.Post;
import com.alvevo.lib.util.SoundUtil;
import com.selvilio.mobile.util.UiUtil;

import java.util.List;

public class ShareDetailViewGroup extends RelativeLayout {

    @InjectView(R.id.instagram_button)
    protected ImageView instagramButton;

    @InjectView(R.id.facebook_button)
    protected ImageView facebookButton;

    @InjectView(R.id.twitter_button)
    protected ImageView twitterButton;

    @InjectView(R.id.share_more_button)
    protected ImageView shareMoreButton;

    @InjectView(R.id.menu_image_view)
    protected ImageView menuImageView;

    @InjectView(R.id.share_container)
    RelativeLayout mShareContainer;

    /**
     * Set only by bind. While it is null, the Facebook, Twitter and more handlers throw when they
     * read the URL or description.
     */
    private Post post;

    /**
     * Matched by prefix against package names without lower-casing, unlike the Facebook check.
     */
    private static final String TWITTER = "com.twitter.android";
    /**
     * Matched by prefix against lower-cased package names of the apps that take a text share.
     */
    private static final String FACEBOOK = "com.facebook.katana";
    private static final String appInstagramPackageName = "com.instagram.android";

    /**
     * Taken once in init and shared by the three handlers that log share events.
     */
    private Tracker tracker;


    public ShareDetailViewGroup(Context context) {
        super(context);
        init();
    }

    public ShareDetailViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ShareDetailViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Attaching to this group makes the layout's views its children, which the injection on
        // the next line needs in order to find them.
        LayoutInflater.from(getContext()).inflate(R.layout.view_group_share, this, true);
        ButterKnife.inject(this);

        tracker = ((SelvilioApplication) getContext().getApplicationContext()).getTracker();
        // The tracker comes from the application object, so the application context must be a
        // SelvilioApplication or this cast throws.
        tracker.enableAdvertisingIdCollection(true);
    }

    public void bind(Post post) {
        this.post = post;
    }

    @OnClick(R.id.instagram_button)
    protected void onInstagram() {
        SoundUtil.playSoundEffect(getContext(), R.raw.like);
        UiUtil.pulseAnimate(instagramButton, getContext());

        // Instagram sends no analytics event here. The image work is left to the task, which gets
        // the context and the post.
        BitmapProcessor.ShareImageTask asyncTask = new BitmapProcessor.ShareImageTask(getContext(), post);
        asyncTask.execute();
    }

    @OnClick(R.id.facebook_button)
    protected void onFacebook() {
        tracker.send(new HitBuilders.EventBuilder()
                .setCategory("post")
                .setAction("share")
                .setLabel("facebook")
                .build());
        SoundUtil.playSoundEffect(getContext(), R.raw.like);
        UiUtil.pulseAnimate(facebookButton, getContext());

        // Read once so the native dialog and the web fallback share the same values.
        final String urlToShare = post.getUrl();
        final String descriptionToShare = post.getDescription();

        // This intent is only used to ask which apps accept a text share. It is never started
        // itself.
        final Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, post.getDescription());
        shareIntent.putExtra(Intent.EXTRA_TEXT, post.getUrl());

        // check for native fb app
        boolean facebookAppFound = false;
        // Flags 0 lists matching activities without requiring CATEGORY_DEFAULT.
        List<ResolveInfo> matches = getContext().getPackageManager().queryIntentActivities(shareIntent, 0);
        for (ResolveInfo info : matches) {
            // The first matching package wins. If the dialog cannot show link content, nothing
            // opens, and the found flag still blocks the web fallback.
            if (info.activityInfo.packageName.toLowerCase().startsWith(FACEBOOK)) {
                ShareDialog shareDialog = new ShareDialog((Activity) getContext());

                if (ShareDialog.canShow(ShareLinkContent.class)) {
                    ShareLinkContent content = new ShareLinkContent.Builder()
                            .setContentTitle(getContext().getString(R.string.app_name))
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
            // Uri.encode percent-encodes the post URL so its own query survives. For example,
            // "x.com/p?id=7" becomes "x.com%2Fp%3Fid%3D7" inside the u parameter.
            String sharerUrl = "https://www.facebook.com/sharer/sharer.php?u=" + Uri.encode(urlToShare);
            Intent sharerIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(sharerUrl));
            getContext().startActivity(sharerIntent);
        }
    }

    @OnClick(R.id.twitter_button)
    protected void onTwitter() {
        tracker.send(new HitBuilders.EventBuilder()
                .setCategory("post")
                .setAction("share")
                .setLabel("twitter")
                .build());
        SoundUtil.playSoundEffect(getContext(), R.raw.like);
        UiUtil.pulseAnimate(twitterButton, getContext());

        Intent tweetIntent = new Intent(Intent.ACTION_SEND);
        // Twitter receives only the description, not the post URL.
        tweetIntent.putExtra(Intent.EXTRA_TEXT, post.getDescription());
        tweetIntent.setType("text/plain");

        PackageManager packManager = getContext().getPackageManager();
        // MATCH_DEFAULT_ONLY keeps only activities that accept CATEGORY_DEFAULT, which are the
        // ones an implicit start could reach.
        List<ResolveInfo> resolvedInfoList = packManager.queryIntentActivities(tweetIntent, PackageManager.MATCH_DEFAULT_ONLY);

        boolean resolved = false;
        for (ResolveInfo resolveInfo : resolvedInfoList) {
            if (resolveInfo.activityInfo.packageName.startsWith(TWITTER)) {
                // Setting the class makes the intent explicit, so Twitter opens directly without a
                // chooser.
                tweetIntent.setClassName(
                        resolveInfo.activityInfo.packageName,
                        resolveInfo.activityInfo.name);
                resolved = true;
                break;
            }
        }

        if (resolved) {
            getContext().startActivity(tweetIntent);
        } else {
            Toast.makeText(getContext(), getContext().getResources().getString(R.string.rd_error_toast_twitterappnotfound), Toast.LENGTH_SHORT).show();
        }
    }

    @OnClick(R.id.share_more_button)
    protected void onShare() {
        tracker.send(new HitBuilders.EventBuilder()
                .setCategory("post")
                .setAction("share")
                .setLabel("other")
                .build());
        SoundUtil.playSoundEffect(getContext(), R.raw.like);
        UiUtil.pulseAnimate(shareMoreButton, getContext());

        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, post.getDescription());
        sendIntent.setType("text/plain");
        // The chooser shows the picker every time, even if the user has set a default app for text
        // shares.
        getContext().startActivity(Intent.createChooser(sendIntent, getResources().getString(R.string.rd_feed_dialog_sharethisradyoto)));
    }

    @OnClick(R.id.menu_image_view)
    protected void onMenu() {
        MenuOptionFragmentDialog menuOptionFragmentDialog = MenuOptionFragmentDialog.newDialog(post);
        // Theme 0 lets the dialog pick the default theme for the no-frame style.
        menuOptionFragmentDialog.setStyle(DialogFragment.STYLE_NO_FRAME, 0);
        // The class's simple name is the fragment tag.
        menuOptionFragmentDialog.show(((Activity) getContext()).getFragmentManager(),
                MenuOptionFragmentDialog.class.getSimpleName());
    }
}
