/*
 * Stand-in for FlutterBoost, the host of the app's Flutter pages: no Flutter engine. It only
 * follows the activities, so that currentActivity() is the one in front.
 */
package com.idlefish.flutterboost;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

public class FlutterBoost {
    private static final FlutterBoost instance = new FlutterBoost();
    private Activity currentActivity;

    public static FlutterBoost instance() {
        return instance;
    }

    /**
     * FlutterBoost's own setup also takes a delegate that opens pages and a start callback, while
     * this one takes only the application.
     */
    public void setup(Application application) {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                currentActivity = activity;
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                currentActivity = activity;
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                if (currentActivity == activity) {
                    currentActivity = null;
                }
            }
        });
    }

    public Activity currentActivity() {
        return currentActivity;
    }
}
