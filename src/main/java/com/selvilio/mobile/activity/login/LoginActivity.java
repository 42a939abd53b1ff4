/*
 * Runs the login screen, or skips it when a user is already logged in. If getLoggedUser returns a
 * user, it opens MainActivity and finishes without building any views. Otherwise it inflates the
 * layout and hides the login controls while Glide loads the cover image. Once loading ends they
 * are shown, and on success a spring shrinks the logo and both buttons, then bounces them back. It
 * also passes activity results to the Facebook CallbackManager, handles the Play Services request
 * code, reports start and stop to Google Analytics, and animates the buttons when loggedFacebook
 * or loggedTwitter is called.
 */
package com.selvilio.mobile.activity.login;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.alvevo.lib.view.CHHTextView;
import com.facebook.CallbackManager;
import com.facebook.rebound.SimpleSpringListener;
import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringConfig;
import com.facebook.rebound.SpringSystem;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.selvilio.mobile.R;
import com.selvilio.mobile.activity.main.MainActivity;
import com.selvilio.mobile.base.BaseActivity;
import com.selvilio.mobile.context.SelvilioApplication;
import com.selvilio.mobile.gcm.GcmController;

public class LoginActivity extends BaseActivity<LoginController>
{
    @InjectView(R.id.login_logo)
    ImageView loginLogo;
    @InjectView(R.id.login_tap_to_sign_up_text_view)
    CHHTextView loginTapToSignUpTextView;
    @InjectView(R.id.login_button_facebook)
    ImageButton loginButtonFacebook;
    @InjectView(R.id.login_button_twitter)
    ImageButton loginButtonTwitter;
    @InjectView(R.id.login_layout_button)
    LinearLayout loginLayoutButton;
    @InjectView(R.id.login_terms_of_use)
    CHHTextView loginTermsOfUse;
    @InjectView(R.id.loading_image)
    ProgressBar loadingImage;
    @InjectView(R.id.login_content)
    RelativeLayout loginContent;
    @InjectView(R.id.login_cover)
    ImageView loginCover;
    @InjectView(R.id.login_footer_logo_chh)
    ImageView loginFooterLogoChh;

    /**
     * Set to true by the first doAnimationLogin and never reset here, so the spring plays at most
     * once per activity instance.
     */
    private boolean isAnimationAlreadyRunning = false;

    /**
     * Created only on the not-logged-in path of onCreate.
     */
    private CallbackManager callbackManager;
    private Spring spring;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Fullscreen is requested before super.onCreate and before any content view is set.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        // In the logged-in branch no layout is inflated, so the injected view fields and tracker
        // stay null.
        if (getSelvilioApplication().getLoggedUser() != null) {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            finish();

            // Fades MainActivity in with alpha_in; 0 means no exit animation for this screen.
            overridePendingTransition(R.anim.alpha_in, 0);
        } else {
            setContentView(R.layout.activity_login);
            // Injection must follow setContentView, because the views are looked up in the
            // inflated layout.
            ButterKnife.inject(this);

            initView();

            callbackManager = CallbackManager.Factory.create();

            tracker = ((SelvilioApplication) getApplicationContext()).getTracker();

            // 9000 is the request code for the Play Services resolution result
            GcmController gcmController = new GcmController(this);
            gcmController.init(9000);
        }
    }

    public CallbackManager getCallbackManager()
    {
        return callbackManager;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // Only results that carry a data intent reach the CallbackManager or the request-code
        // switch.
        if (data != null)
        {
            callbackManager.onActivityResult(requestCode, resultCode, data);

            switch (requestCode)
            {
                case 9000:
                    // Cancelling the Play Services step shows a toast and closes the login screen.
                    if (resultCode == RESULT_CANCELED)
                    {
                        Toast.makeText(this, R.string.rd_alert_toast_playservicesmanualinstall, Toast.LENGTH_LONG).show();
                        this.finish();
                    }
                    break;
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with reportActivityStop in onStop so Google Analytics sees the time this screen
        // is visible.
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }

    /**
     * Taken from the application in onCreate, only on the not-logged-in path.
     */
    Tracker tracker;

    /**
     * Toggles the content block, footer logo and terms text together; the cover and progress bar
     * are not affected.
     */
    private void showLoginView(int visible) {
        loginContent.setVisibility(visible);
        loginFooterLogoChh.setVisibility(visible);
        loginTermsOfUse.setVisibility(visible);
    }

    private void initView() {
        // The controls stay hidden until the cover either loads or fails, and requestListener then
        // reveals them.
        showLoginView(View.GONE);

        Glide.with(this)
                .load(R.drawable.cover_selvilio)
                .centerCrop()
                .listener(requestListener)
                .into(loginCover);

        // OR-ing keeps the view's existing paint flags and adds underlining.
        loginTermsOfUse.setPaintFlags(loginTermsOfUse.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
    }

    /**
     * Both callbacks reveal the controls, but only a successful load starts the spring. Returning
     * false lets Glide go on and update the target itself.
     */
    RequestListener<Integer, GlideDrawable> requestListener = new RequestListener<Integer, GlideDrawable>() {

        @Override
        public boolean onException(Exception e, Integer model, Target<GlideDrawable> target, boolean isFirstResource) {
            showLoginView(View.VISIBLE);
            return false;
        }

        @Override
        public boolean onResourceReady(GlideDrawable resource, Integer model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
            showLoginView(View.VISIBLE);
            runAnimationLogin();
            return false;
        }
    };

    private void runAnimationLogin() {
        // The flag stops a repeated success callback from building and starting a second spring.
        if(!isAnimationAlreadyRunning) {
            showLoginView(View.VISIBLE);
            doAnimationLogin();
        }
    }

    protected void doAnimationLogin() {
        SpringSystem springSystem = SpringSystem.create();
        spring = springSystem.createSpring();

        // Tension 100 with friction 3 is lightly damped, so the spring overshoots and oscillates
        // before settling.
        SpringConfig springConfig = new SpringConfig(100, 3);
        spring.setSpringConfig(springConfig);

        spring.addListener(new SimpleSpringListener() {

            @Override
            public void onSpringUpdate(Spring spring) {
                float value = (float) spring.getCurrentValue();
                // The spring value maps to scale as 1 - 0.5 * value: 0 gives full size, 1 gives
                // half size, 0.4 gives 0.8. Overshoot past 1 dips below half size, and undershoot
                // below 0 grows the views past full size.
                float scale = 1f - (value * 0.5f);

                loginLogo.setScaleX(scale);
                loginLogo.setScaleY(scale);

                loginButtonFacebook.setScaleX(scale);
                loginButtonFacebook.setScaleY(scale);

                loginButtonTwitter.setScaleX(scale);
                loginButtonTwitter.setScaleY(scale);
            }

        });

        // The spring heads for 1 (half size), then release moves the target back to 0 after 100
        // ms, so the views shrink briefly and bounce back to full size.
        spring.setEndValue(1);
        release();

        isAnimationAlreadyRunning = true;
    }

    public void release() {
        // The Handler posts to the looper of the calling thread. The delayed change acts on
        // whatever spring the field holds when it runs, which is the one doAnimationLogin created.
        new Handler().postDelayed(() -> spring.setEndValue(0), 100);
    }

    public void loggedFacebook() {
        // Facebook's button gets the in animation and Twitter's the out animation; loggedTwitter
        // swaps these roles. Both then show the progress bar.
        Animation animationIn = AnimationUtils.loadAnimation(this, R.anim.facebook_in);
        Animation animationOut = AnimationUtils.loadAnimation(this, R.anim.twitter_out);
        loginButtonFacebook.startAnimation(animationIn);
        loginButtonTwitter.startAnimation(animationOut);
        loadingImage.setVisibility(View.VISIBLE);
    }

    public void loggedTwitter()
    {
        Animation animationOut = AnimationUtils.loadAnimation(this, R.anim.facebook_out);
        Animation animationIn = AnimationUtils.loadAnimation(this, R.anim.twitter_in);
        loginButtonFacebook.startAnimation(animationOut);
        loginButtonTwitter.startAnimation(animationIn);
        loadingImage.setVisibility(View.VISIBLE);
    }

}
