/*
 * Stand-in for FlutterBoost's page container: no Flutter engine. A page is an activity that knows
 * the url of its Flutter page and the params it was opened with.
 */
package com.idlefish.flutterboost.containers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import io.flutter.embedding.android.FlutterActivityLaunchConfigs;

import java.util.HashMap;
import java.util.Map;

public class FlutterBoostActivity extends Activity {
    private static final String EXTRA_URL = "url";

    public String getUrl() {
        return getIntent().getStringExtra(EXTRA_URL);
    }

    /**
     * The builder below gives a page no params.
     */
    public Map<String, Object> getUrlParams() {
        return new HashMap<>();
    }

    public static class CachedEngineIntentBuilder {
        private final Class<? extends FlutterBoostActivity> activityClass;
        private String url;

        public CachedEngineIntentBuilder(Class<? extends FlutterBoostActivity> activityClass) {
            this.activityClass = activityClass;
        }

        /**
         * Accepted as the app passes it; without an engine the page has no background to set.
         */
        public CachedEngineIntentBuilder backgroundMode(FlutterActivityLaunchConfigs.BackgroundMode backgroundMode) {
            return this;
        }

        /**
         * Accepted as the app passes it; there is no engine to keep or destroy.
         */
        public CachedEngineIntentBuilder destroyEngineWithActivity(boolean destroyEngineWithActivity) {
            return this;
        }

        public CachedEngineIntentBuilder url(String url) {
            this.url = url;
            return this;
        }

        public Intent build(Context context) {
            return new Intent(context, activityClass).putExtra(EXTRA_URL, url);
        }
    }
}
