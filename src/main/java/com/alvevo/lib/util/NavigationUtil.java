/*
 * Pairs each start or close of a screen with a matching slide animation. The open methods call
 * startActivity or startActivityForResult and then override the pending transition. The close
 * methods only override it, so they must follow finish().
 */
package com.alvevo.lib.util;

import android.app.Activity;
import android.content.Intent;

import com.alvevo.lib.R;

/**
 * Starts and closes screens with slide transitions: sideways for pushed screens, from the bottom
 * for modal ones. The close methods are called right after finish().
 */
public class NavigationUtil {

    public static void transitionRightToLeft(Activity activity, Intent intent) {
        activity.startActivity(intent);
        // overridePendingTransition applies only to the transition just requested, so it must come
        // right after the start call.
        activity.overridePendingTransition(R.anim.slide_in_right_lib, R.anim.slide_out_left_lib);
    }

    public static void transitionRightToLeft(Activity activity, Intent intent, int requestCode) {
        activity.startActivityForResult(intent, requestCode);
        activity.overridePendingTransition(R.anim.slide_in_right_lib, R.anim.slide_out_left_lib);
    }

    public static void transitionDownToUp(Activity activity, Intent intent) {
        activity.startActivity(intent);
        // The new screen enters from the bottom, and the outgoing screen uses hold_lib instead of
        // sliding away.
        activity.overridePendingTransition(R.anim.slide_in_bottom_lib, R.anim.hold_lib);
    }

    public static void transitionDownToUp(Activity activity, Intent intent, int requestCode) {
        activity.startActivityForResult(intent, requestCode);
        activity.overridePendingTransition(R.anim.slide_in_bottom_lib, R.anim.hold_lib);
    }

    public static void transitionLeftToRight(Activity activity) {
        // Uses the platform's built-in slide animations instead of the library's own resources.
        activity.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }

    public static void transitionUpToDown(Activity activity) {
        // The reverse of transitionDownToUp: the closing screen slides out at the bottom.
        activity.overridePendingTransition(R.anim.hold_lib, R.anim.slide_out_bottom_lib);
    }
}
