/*
 * Configures app-rating prompts to need one day since install, ten launches and a one-day remind
 * interval, then shows the dialog when those conditions hold.
 */
package com.alvevo.lib.controller;

import android.app.Activity;

import hotchemi.android.rate.AppRate;

public class RateController {

    public static void rate(Activity activity) {
        AppRate.with(activity)
                .setInstallDays(1)
                .setLaunchTimes(10)
                .setRemindInterval(1)
                .monitor();

        AppRate.showRateDialogIfMeetsConditions(activity);
    }
}
