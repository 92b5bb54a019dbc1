/*
 * Reads and sets an activity's orientation through its resource configuration and its requested
 * orientation.
 */
package com.dorreren.app_flutter.uitl;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;

public class PolyvScreenUtils {

    public static boolean isPortrait(Activity activity) {
        return activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    public static void setPortrait(Activity activity) {
        // Requesting a fixed orientation locks it, and the activity stops following the sensor
        // until another value is requested.
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    public static void setLandscape(Activity activity) {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }
}
