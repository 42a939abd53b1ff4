package com.talbedor.sdk.ui.screen.marketplace;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Listener for showPreview's animation. It clears the activity's running-animation reference on
 * either end or cancel, so the next preview won't cancel a finished set.
 */
final class J8MarketPlaceActivity$4
        extends AnimatorListenerAdapter {
    private J8MarketPlaceActivity activity;

    J8MarketPlaceActivity$4(J8MarketPlaceActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        this.activity.animatorSet = null;
    }

    @Override
    public final void onAnimationCancel(Animator animator) {
        this.activity.animatorSet = null;
    }
}
