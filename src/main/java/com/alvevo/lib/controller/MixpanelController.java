/*
 * Sets up a Mixpanel instance for one project token. It identifies the given user for people
 * analytics and enables push handling for the given sender ID, then keeps the three values for the
 * getters. flush sends queued data.
 */
package com.alvevo.lib.controller;

import android.app.Activity;

import com.mixpanel.android.mpmetrics.MixpanelAPI;

public class MixpanelController {

    String mixpanelToken;
    String gcmSenderID;
    String userID;

    MixpanelAPI mixpanelAPI;

    public MixpanelController(Activity context, String mixpanelToken, String gcmSenderID, String userID) {
        // init uses the parameters directly, so it can run before the fields are assigned.
        init(context, mixpanelToken, gcmSenderID, userID);
        this.userID = userID;
        this.mixpanelToken = mixpanelToken;
        this.gcmSenderID = gcmSenderID;
    }

    private void init(Activity context, String mixpanelToken, String gcmSenderID, String userID) {

        mixpanelAPI = MixpanelAPI.getInstance(context, mixpanelToken);

        MixpanelAPI.People people = mixpanelAPI.getPeople();
        people.identify(userID);
        people.initPushHandling(gcmSenderID);

    }

    public String getGcmSenderID() {
        return gcmSenderID;
    }

    public String getMixpanelToken() {
        return mixpanelToken;
    }

    public String getUserID() {
        return userID;
    }

    public void flush() {
        mixpanelAPI.flush();
    }
}
