/*
 * Throttles repeated actions with one static flag: the first isAvaiable call claims it and returns
 * true, and a timer reopens it 100 ms later, so calls in between get false.
 */
package com.selvilio.mobile.util;

import java.util.Timer;
import java.util.TimerTask;

public class SpamFilter {

    private static Boolean isAvaiable = true;

    public static synchronized boolean isAvaiable() {
        boolean isAvailableTemp = false;
        if (isAvaiable) {
            isAvaiable = false;
            isAvailableTemp = true;
            // Allow the next call again after 100 ms
            Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    isAvaiable = true;
                }
            }, 100);
            return true;
        }
        return isAvailableTemp;
    }

}
