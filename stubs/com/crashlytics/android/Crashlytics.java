/*
 * Stand-in for Crashlytics, the crash reporting service, which cannot be had here. It only keeps
 * the user that later reports would name; nothing is sent anywhere.
 */
package com.crashlytics.android;

public class Crashlytics {
    private static String userIdentifier;
    private static String userName;
    private static String userEmail;

    public static void setUserIdentifier(String identifier) {
        userIdentifier = identifier;
    }

    public static void setUserName(String name) {
        userName = name;
    }

    public static void setUserEmail(String email) {
        userEmail = email;
    }
}
