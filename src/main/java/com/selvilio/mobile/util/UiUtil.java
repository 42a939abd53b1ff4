/*
 * Small view helpers: a pulse animation from R.anim.pulse, a short Toast, and relative date text
 * from PrettyTime.
 */
package com.selvilio.mobile.util;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import com.ocpsoft.pretty.time.PrettyTime;
import com.selvilio.mobile.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class UiUtil {

    public static void pulseAnimate(View view, Context context) {
        Animation startAnimation = AnimationUtils.loadAnimation(context, R.anim.pulse);
        view.setAnimation(startAnimation);
        view.startAnimation(startAnimation);
    }

    public static void alert(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Parses in the device's default time zone and locale; text not in yyyy-MM-dd HH:mm:ss form is
     * returned unchanged.
     */
    public static String beautifyDate(String rawDate) {
        String result = rawDate;
        PrettyTime p = new PrettyTime();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date oldDate = formatter.parse(rawDate);
            // PrettyTime measures against the current time, giving a phrase relative to now.
            result = p.format(oldDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return result;
    }
}
