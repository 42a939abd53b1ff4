/*
 * Static accessors over the app's default SharedPreferences. They hold the logged-in user, the GCM
 * token and version, sharing and location switches, notification and activity markers, favourite
 * hashtags and the token-sent flag. Setters write with apply, which updates memory at once and
 * writes to disk in the background. Every getter except isSentGCM wraps its read in a try and
 * falls back to a default. The user and the hashtag map are stored as JSON strings via Gson;
 * setLoggedUser and getLoggedUser must share the same date format.
 */
package com.selvilio.mobile.storage;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.selvilio.mobile.R;
import com.selvilio.mobile.activity.login.LoginActivity;
import com.selvilio.mobile.entity.User;
import com.selvilio.mobile.util.Util;

import java.util.LinkedHashMap;
import java.util.Map;

public class PreferenceProvider {

    /**
     * Key for the flag that RegisterGcmService sets once the server accepts the token.
     */
    private static final String SHARED_PREF_IS_SENT_GCM = "shared-pref-is-sent-gcm";

    /**
     * Gson writes a null user as the JSON text null, which reads back as null.
     */
    public static void setLoggedUser(Context context, User user) {
        // Store the serialized User object in a shared preferences by using a SharedPreferences.Editor.
        // We need an Editor object to make preference changes.
        String json = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create()
                .toJson(user);
        SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = shared.edit();
        editor.putString("shared-pref-user", json);
        // Commit the edits!
        editor.apply();
    }

    /**
     * Parses with the same date format used for writing. With no stored user Gson receives null
     * and returns null, so callers can get null here. A parse failure clears the stored user and
     * hashtags, starts LoginActivity with flags that allow starting from a non-activity context
     * and clear activities above it, and returns an empty User.
     */
    public static User getLoggedUser(Context context) {
        User user;
        try {
            SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(context);
            String json = shared.getString("shared-pref-user", null);
            user = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create()
                    .fromJson(json, User.class);
        } catch(Exception e) {
            PreferenceProvider.clearLoggedUser(context);
            Intent intent = new Intent(context, LoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            user = new User();
        }
        return user;
    }

    /**
     * Logging out also drops the hashtag map; other keys such as the GCM token are kept.
     */
    public static void clearLoggedUser(Context context) {
        SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = shared.edit();
        editor.remove("shared-pref-user");
        editor.remove("shared-pref-fav-hashtag");
        // Commit the edits!
        editor.apply();
    }

    /**
     * Besides storing the token, this clears the Crashlytics user id, name and email.
     */
    public static void setGcmID(Context context, String gcm) {
        SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = shared.edit();
        editor.putString("shared-pref-gcm-id", gcm);
        // Commit the edits!
        editor.apply();
        //FIXME craskltics user meta
        Crashlytics.setUserIdentifier(null);
        Crashlytics.setUserName(null);
        Crashlytics.setUserEmail(null);
    }

    /**
     * Returns null when no token is stored or the read fails.
     */
    public static String getGcmID(Context context) {
        String gcm = null;
        try {
            SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(context);
            gcm = shared.getString("shared-pref-gcm-id", null);
        } catch(Exception e) {
            Util.log(context.getString(R.string.rd_error_log_preferencefailtosave));
        }
        return gcm;
    }

    /**
     * isEnable must not be null, because putBoolean takes a primitive and the value is unboxed.
     */
    public static void setEnableLocation(Context context, Boolean isEnable) {
        SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = shared.edit();
        editor.putBoolean("shared-pref-enable-location", isEnable);
        // Commit the edits!
        editor.apply();
    }

    /**
     * Returns false both when the value is unset and when the read fails.
     */
    public static Boolean getEnableLocation(Context context) {
        Boolean isEnable = false;
        try {
            SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(context);
            isEnable = shared.getBoolean("shared-pref-enable-location", false);
        } catch(Exception e) {
            Util.log(context.getString(R.string.rd_error_log_preferencefailtosave));
            isEnable = false;
        }
        return isEnable;
    }

    /**
     * isAllow must not be null, because it is unboxed for putBoolean.
     */
    public static void setShareFbAllowed(Context context, Boolean isAllow) {
        SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = shared.edit();
        editor.putBoolean("shared-pref-share-fb", isAllow);
        // Commit the edits!
        editor.apply();
    }

    /**
     * Returns false when unset and null only when the read fails; UploadService treats both as no
     * sharing.
     */
    public static Boolean getShareFbAllowed(Context context) {
        Boolean isAllow = null;
        try {
            SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(context);
            isAllow = shared.getBoolean("shared-pref-share-fb", false);
        } catch(Exception e) {
            Util.log(context.getString(R.string.rd_error_log_preferencefailtosave));
            isAllow = null;
        }
        return isAllow;
    }

    /**
     * isAllow must not be null, because it is unboxed for putBoolean.
     */
    public static void setShareTwitterAllowed(Context context, Boolean isAllow) {
        SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = shared.edit();
        editor.putBoolean("shared-pref-share-twitter", isAllow);
        // Commit the edits!
        editor.apply();
    }

    /**
     * Like the Facebook getter: false when unset, null only on a failed read.
     */
    public static Boolean getShareTwitterAllowed(Context context) {
        Boolean isAllow = null;
        try {
            SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(context);
            isAllow = shared.getBoolean("shared-pref-share-twitter", false);
        } catch(Exception e) {
            Util.log(context.getString(R.string.rd_error_log_preferencefailtosave));
            isAllow = null;
        }
        return isAllow;
    }

    public static void setGcmAppVersion(Context context, int appVersion) {
        SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = shared.edit();
        editor.putInt("shared-pref-gcm-app-version", appVersion);
        // Commit the edits!
        editor.apply();
    }

    /**
     * Returns 0 both when no version is stored and when the read fails.
     */
    public static int getGcmAppVersion(Context context) {
        int version = 0;
        try {
            SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(context);
            version = shared.getInt("shared-pref-gcm-app-version", 0);
        } catch(Exception e) {
            Util.log(context.getString(R.string.rd_error_log_preferencefailtosave));
        }
        return version;
    }

    /**
     * Returns the stored string, or null if it is unset or unreadable.
     */
    public static String getLastActivities(Context context) {
        String id = null;
        try {
            SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(context);
            id = shared.getString("shared-pref-last-activities", null);
        } catch(Exception e) {
            Util.log(context.getString(R.string.rd_error_log_preferencefailtosave));
        }
        return id;
    }

    public static void setLastActivities(Context context, String id) {
        SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = shared.edit();
        editor.putString("shared-pref-last-activities", id);
        // Commit the edits!
        editor.apply();
    }

    /**
     * Returns 0 when the count is unset or unreadable.
     */
    public static int getNotifCount(Context context) {
        int notif = 0;
        try {
            SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(context);
            notif = shared.getInt("shared-pref-notification", 0);
        } catch(Exception e) {
            Util.log(context.getString(R.string.rd_error_log_preferencefailtosave));
        }
        return notif;
    }

    public static void setNotifCount(Context context, int notif) {
        SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = shared.edit();
        editor.putInt("shared-pref-notification", notif);
        // Commit the edits!
        editor.apply();
    }

    /**
     * Returns false when the value is unset or unreadable.
     */
    public static boolean getIsPreInstall(Context context) {
        boolean isPreInstall = false;
        try {
            SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(context);
            isPreInstall = shared.getBoolean("shared-pref-is-pre-install", false);
        } catch(Exception e) {
            Util.log(context.getString(R.string.rd_error_log_preferencefailtosave));
        }
        return isPreInstall;
    }

    public static void setPreInstall(Context context, boolean isPreInstall) {
        SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = shared.edit();
        editor.putBoolean("shared-pref-is-pre-install", isPreInstall);
        // Commit the edits!
        editor.apply();
    }

    /**
     * Parses into a LinkedHashMap, so the order of the stored JSON is kept. A missing key or
     * unparsable text gives a new empty map.
     */
    public static Map<String, Integer> getFavHashtag(Context context) {
        try {
            SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(context);
            String json = shared.getString("shared-pref-fav-hashtag", null);
            if(json != null) {
                return new Gson().fromJson(json, new TypeToken<LinkedHashMap<String, Integer>>() {}.getType());
            }
        } catch(Exception e) {
            //ignore
        }
        return new LinkedHashMap<>();
    }

    /**
     * Serializes the whole map and replaces any earlier one; clearLoggedUser removes it on logout.
     */
    public static void setFavHashtag(Context context, Map<String, Integer> hash) {
        SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = shared.edit();
        editor.putString("shared-pref-fav-hashtag", new Gson().toJson(hash));
        editor.apply();
    }

    public static void setSentGCM(Context context, boolean isSentGCM) {
        SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = shared.edit();
        editor.putBoolean(SHARED_PREF_IS_SENT_GCM, isSentGCM);
        editor.apply();
    }

    /**
     * Reads without a try, unlike the other getters; returns false until setSentGCM stores true.
     */
    public static boolean isSentGCM(Context context) {
        SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(context);
        return shared.getBoolean(SHARED_PREF_IS_SENT_GCM, false);
    }
}
