/*
 * Collects device, locale, network and app details once per process and exposes them through
 * getters. getInstance builds the single instance on its first call, using the context passed
 * then. The constructor reads the time zone, system and default locales, manufacturer and model,
 * the carrier code from TelephonyManager, and the app's version name. Several fixed values are
 * rebuilt at run time by decodeString from the byte table: platform, OS name, runtime name, the
 * model separator and the telephony service name.
 */
package com.talbedor.sdk.ui.screen.marketplace;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.util.Locale;
import java.util.TimeZone;

/**
 * Device info fields.
 */
final class DeviceInfo {
    
    /**
     * Single shared instance, created lazily by getInstance.
     */
    private static DeviceInfo deviceInfo;

    // time zone id.
    private String timeZoneId;

    // system locale.
    private String locale;

    // language.
    private String language;
    
    // Mobile Country Code.
    private String mcc;

    // Mobile Network Code.
    private String mnc;

    // device platform.
    private String platform;
    
    // manufacturer.
    private String manufacturer;

    // os name.
    private String osName;

    // os version.
    private String osVersion;

    // runtime name.
    private String runtimeName;

    // app version name.
    private String appVersion;

    // device model.
    private String model;

    /**
     * Source table for decodeString; each decoded value walks its own run of entries, so edits
     * here can change several values.
     */
    private static final byte[] encodedBytes = {
            23, -77, -122, 25, 8,
            0, 10, 0, 13, -2,
            6, 14, -8, 15, -9,
            8, 11, 10, 60,
            -65, 20, -2,
            65, 3, 8, 0,
            10, 0, -2, 14,
            -8, 15, -9, 8, 11,
            10
    };

    /**
     * Constructor.
     * @param context the app context.
     */
    private DeviceInfo(Context context) {

        // get TimeZone.
        TimeZone timeZone = java.util.TimeZone.getDefault();
        timeZoneId = timeZone.getID();

        // get Locale.
        Resources resources = Resources.getSystem();
        Configuration configuration = resources.getConfiguration();
        // Comes from system Resources, so it reflects the device configuration rather than any
        // locale the app sets.
        Locale locale = configuration.locale;
        this.locale = locale.toString();

        // get language.
        Locale defaultLocale = Locale.getDefault();
        // Unlike locale above, this uses the JVM default Locale.
        this.language = defaultLocale.getLanguage();

        // get manufacturer.
        this.manufacturer = Build.MANUFACTURER;

        // get android device model.
        this.model = Build.MODEL;
        // A model that does not already start with the manufacturer is prefixed with it plus a
        // decoded separator. For example, manufacturer "Acme" with model "X1" becomes Acme, the
        // separator, then X1, while "Acme X1" is kept as it is.
        if (!this.model.startsWith(this.manufacturer)) {
            this.model =
                this.manufacturer + decodeString((byte) encodedBytes[5], (byte) encodedBytes[8], (byte) 80) + this.model;
        }


        // get MMC and MNC.
        TelephonyManager telephonyManager = (TelephonyManager)
            context.getApplicationContext().getSystemService(
                decodeString((byte) -encodedBytes[9], (byte) encodedBytes[16], (byte) encodedBytes[5])
            );
        try {
            String networkOperator = telephonyManager.getNetworkOperator();
            // The operator string is split only when it is non-empty and does not match one
            // decoded value, ignoring case; otherwise mcc and mnc stay null.
            if (networkOperator != null && !networkOperator.isEmpty()
                && !networkOperator.equalsIgnoreCase(decodeString((byte) (encodedBytes[5] + 1), (byte) (encodedBytes[5] + 1), (byte) -encodedBytes[9]))) {
                // The first three characters are the country code and the rest the network code,
                // so "310260" gives mcc "310" and mnc "260".
                mcc = networkOperator.substring(0, 3);
                mnc = networkOperator.substring(3);
            }
        } catch (NumberFormatException nfe) {
            // On this exception both codes are set to the same decoded fallback value.
            mcc = decodeString((byte) encodedBytes[5], (byte) encodedBytes[8], (byte) (encodedBytes[0x16] - 1));
            mnc = decodeString((byte) encodedBytes[5], (byte) encodedBytes[8], (byte) (encodedBytes[0x16] - 1));
        }

        // platform.
        platform = decodeString((byte) encodedBytes[4], (byte) -encodedBytes[14], (byte) encodedBytes[13]);

        // OS name.
        osName = decodeString((byte) encodedBytes[0x17], (byte) encodedBytes[5], (byte) encodedBytes[13]);

        // OS Version.
        osVersion = Build.VERSION.RELEASE;

        // runtime name.
        runtimeName = decodeString((byte) -encodedBytes[9], (byte) encodedBytes[8], (byte) (encodedBytes[8] | 0x32));

        // app version.
        PackageManager packageManager = context.getPackageManager();
        try {
            // Flags 0 asks only for basic package data, which includes versionName.
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            appVersion = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException nnfe) {
            // appVersion stays null when the app's own package cannot be found.
            appVersion = null;
        }
    }

    /**
     * Returns the instance of this class.
     * @param context the app context.
     * @return the shared instance of this class.
     */
    static DeviceInfo getInstance(Context context) {
        // Later calls ignore their context and return the instance built from the first one.
        if (deviceInfo == null)
            deviceInfo = new DeviceInfo(context);
        return deviceInfo;
    }

    /**
     * Builds a string of seedOne * 2 + 1 characters, so seedOne 2 gives 5. The first character
     * code is 112 - seedThree; reading starts at index 30 - seedTwo * 2, and each later code
     * subtracts the next entry and adds 5. The result is interned.
     */
    private static String decodeString(short seedOne, byte seedTwo, byte seedThree) {

        final int seed = (seedOne * 2) + 1;
        byte[] currentByte;
        int itr;
        int hash = 112 - seedThree;
        currentByte = encodedBytes;
        byte[] outputByte = new byte[seed];
        int stream = -1;
        final int hashStep = 5;
        itr = 29 - (seedTwo * 2);

        while (true) {

            // The cast keeps only the low 8 bits, and new String(bytes, 0) sets each char's high
            // byte to 0.
            outputByte[++stream] = (byte) hash;

            if (stream != seed - 1)  {
                ++itr;
                hash -= currentByte[itr];
                hash += hashStep;
            } else {
                break;
            }
        }

        return (new String(outputByte, 0)).intern();

    }

    /**
     * @return the mcc.
     */
    public final String getMcc() {
        return this.mcc;
    }

    public final String getMnc() {
        return this.mnc;
    }

    public final String getPlatform() {
        return this.platform;
    }

    public final String getRuntimeName() {
        return this.runtimeName;
    }

    public final String getAppVersion() {
        return this.appVersion;
    }

    public final String getTimeZoneId() {
        return this.timeZoneId;
    }

    public final String getLocale() {
        return this.locale;
    }

    public final String getLanguage() {
        return this.language;
    }

    public final String getManufacturer() {
        return this.manufacturer;
    }

    public final String getOsName() {
        return this.osName;
    }

    public final String getOsVersion() {
        return this.osVersion;
    }

    public final String getModel() {
        return this.model;
    }
}
