/*
 * Stand-in for the Yandex AppMetrica entry point (com.yandex.metrica.YandexMetrica).
 * Why: the Yandex Metrica SDK is not served by Maven Central, and this build sends no analytics
 * anywhere. Events, errors and activity pauses/resumes are written to android.util.Log under the
 * tag "YandexMetrica" (Robolectric's ShadowLog can read them back); nothing touches the network.
 * Only what util/Analytics.java calls is here.
 */
package com.yandex.metrica;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public final class YandexMetrica {
    static final String TAG = "YandexMetrica";

    private static YandexMetricaConfig config;
    private static Application autoTracked;

    private YandexMetrica() {
    }

    /** Starts reporting with the given config; calls made before this are dropped. */
    public static synchronized void activate(Context context, YandexMetricaConfig newConfig) {
        if (context == null || newConfig == null) {
            throw new IllegalArgumentException("context and config are required");
        }
        config = newConfig;
        Log.i(TAG, "activated: " + newConfig);
    }

    /** Logs every activity resume and pause of the application from now on (once per app). */
    public static synchronized void enableActivityAutoTracking(Application application) {
        if (application == null || autoTracked == application) {
            return;
        }
        autoTracked = application;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override public void onActivityResumed(Activity activity) { onResumeActivity(activity); }
            @Override public void onActivityPaused(Activity activity) { onPauseActivity(activity); }
            @Override public void onActivityCreated(Activity activity, Bundle state) { }
            @Override public void onActivityStarted(Activity activity) { }
            @Override public void onActivityStopped(Activity activity) { }
            @Override public void onActivitySaveInstanceState(Activity activity, Bundle state) { }
            @Override public void onActivityDestroyed(Activity activity) { }
        });
    }

    public static void onResumeActivity(Activity activity) {
        report("resume " + name(activity));
    }

    public static void onPauseActivity(Activity activity) {
        report("pause " + name(activity));
    }

    public static void reportEvent(String eventName) {
        report("event " + eventName);
    }

    public static void reportError(String message, Throwable error) {
        if (isActive()) {
            Log.e(TAG, "error " + message, error);
        }
    }

    private static synchronized boolean isActive() {
        return config != null;
    }

    private static void report(String line) {
        if (isActive()) {
            Log.i(TAG, line);
        }
    }

    private static String name(Activity activity) {
        return activity == null ? "null" : activity.getClass().getName();
    }
}
