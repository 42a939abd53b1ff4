/*
 * Collects header values in one object: fixed accept and platform strings, the OS release, the
 * default locale and language, the device maker and model, the stored push token, the app's
 * version name and the carrier codes. Field initializers run first; the constructor then fills the
 * values that need the application. Any value that cannot be read stays null.
 */
package com.selvilio.mobile.context;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.selvilio.mobile.storage.PreferenceProvider;

import java.util.Locale;

/**
 * The device and app values that AppRestController sends as headers with every request, read
 * afresh on each construction.
 */
public class HeaderConstant {

    public String ACCEPT = "application/json";
    public String PUSH_TOKEN;
    public String APP_VERSION;
    public String APP_PLATFORM = "android";
    public String APP_PLATFORM_VERSION = Build.VERSION.RELEASE;
    public String APP_LANGUAGE = Locale.getDefault().getLanguage();
    public String CARRIER_MCC;
    public String CARRIER_MNC;
    public String MANUFACTURE = Build.MANUFACTURER;
    public String DEVICE = Build.MODEL;
    public String LOCALE = Locale.getDefault().toString();

    public HeaderConstant(SelvilioApplication selvilioApplication) {
        // Reads whatever token preferences hold at construction, so a token stored later is not
        // seen by this instance.
        PUSH_TOKEN = PreferenceProvider.getGcmID(selvilioApplication);
        try {
            APP_VERSION = selvilioApplication.getPackageManager()
                    .getPackageInfo(selvilioApplication.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // the app's own package is always there
        }
        TelephonyManager telephonyManager = (TelephonyManager) selvilioApplication.getSystemService(Context.TELEPHONY_SERVICE);
        // The operator is MCC (3 digits) then MNC (2 or 3), e.g. "310260"; empty without a SIM.
        String operator = telephonyManager == null ? null : telephonyManager.getNetworkOperator();
        // Length over 3 guarantees an MNC follows. For example "23415" splits into MCC "234" and
        // MNC "15", while an empty or three-digit operator leaves both codes null.
        if (operator != null && operator.length() > 3) {
            CARRIER_MCC = operator.substring(0, 3);
            CARRIER_MNC = operator.substring(3);
        }
    }
}
