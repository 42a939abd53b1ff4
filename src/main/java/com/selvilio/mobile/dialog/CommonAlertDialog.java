/*
 * Shows Material Dialogs alerts with a given title. Each method builds a new
 * MaterialDialog.Builder on the activity and shows it at once. The simpleAlert pair has only an OK
 * button. The confirmationAlert pair adds a Cancel button and passes button presses to the
 * caller's ButtonCallback. Each pair has one overload that takes a string resource id for the
 * message and one that takes a ready string.
 */
package com.selvilio.mobile.dialog;

import android.app.Activity;

import com.afollestad.materialdialogs.MaterialDialog;
import com.selvilio.mobile.R;

public class CommonAlertDialog {

    public static void simpleAlert(Activity activity, int titleId, int messageId) {
        new MaterialDialog.Builder(activity)
                .title(titleId)
                .content(messageId)
                .positiveText(R.string.rd_profile_dialog_ok)
                .show();
    }

    public static void simpleAlert(Activity activity, int titleId, String message) {
        new MaterialDialog.Builder(activity)
                .title(titleId)
                .content(message)
                .positiveText(R.string.rd_profile_dialog_ok)
                .show();
    }

    /**
     * The OK and Cancel labels come from this app's string resources. The caller learns which
     * button was pressed only through callback.
     */
    public static void confirmationAlert(Activity activity, int titleId, int messageId, MaterialDialog.ButtonCallback callback) {
        new MaterialDialog.Builder(activity)
                .title(titleId)
                .content(messageId)
                .positiveText(R.string.rd_profile_dialog_ok)
                .negativeText(R.string.rd_feed_dialog_cancel)
                .callback(callback)
                .show();
    }

    public static void confirmationAlert(Activity activity, int titleId, String message, MaterialDialog.ButtonCallback callback) {
        new MaterialDialog.Builder(activity)
                .title(titleId)
                .content(message)
                .positiveText(R.string.rd_profile_dialog_ok)
                .negativeText(R.string.rd_feed_dialog_cancel)
                .callback(callback)
                .show();
    }

}
