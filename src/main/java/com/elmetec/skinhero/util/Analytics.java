/*
 * Reports app events, clicks, failures and errors to Yandex Metrica, and provides a Facebook
 * AppEventsLogger on request. Shared state lives in two static fields on the outer class. The
 * outer static methods forward to the Companion, several under alternative names.
 * Companion.initialize decides once whether reporting is on and activates the SDK; until it runs,
 * analyticsEnabled stays false and every track and activity call does nothing. The Facebook logger
 * is created on first request and then reused.
 */
package com.elmetec.skinhero.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.facebook.appevents.AppEventsLogger;
import com.elmetec.skinhero.MBApp;
import com.yandex.metrica.YandexMetrica;
import com.yandex.metrica.YandexMetricaConfig;

public final class Analytics {
    private static boolean analyticsEnabled;
    private static AppEventsLogger facebookLogger;
    public static final Companion Companion = new Companion(null);

    // Kotlin callers use the companion's calls as statics, and some under other names.
    public static void trackEvent(String event) { Companion.trackEvent(event); }
    public static void logEvent(String event) { Companion.trackEvent(event); }
    public static void log(String event) { Companion.trackEvent(event); }
    // The one caller reports a failure code (Google connect).
    public static void logEvent(String event, Object value) { Companion.trackFailure(event, String.valueOf(value)); }
    public static void trackFailure(String event, String reason) { Companion.trackFailure(event, reason); }
    public static void trackError(Throwable error) { Companion.trackError(error); }
    public static void logException(Throwable error) { Companion.trackError(error); }
    /**
     * Forwards to onActivityResumed, so it only reaches the SDK once reporting is enabled.
     */
    public static void activateApp(Activity activity) { Companion.onActivityResumed(activity); }
    public static void deactivateApp(Activity activity) { Companion.onActivityPaused(activity); }
    public static AppEventsLogger getFacebookLogger() { return Companion.getFacebookLogger(); }

    public static final class Companion {
        private Companion() {
        }

        public Companion(kotlin.jvm.internal.DefaultConstructorMarker marker) {
            this();
        }

        private final void storeAnalyticsEnabled(boolean enabled) {
            Analytics.analyticsEnabled = enabled;
        }

        private final boolean isEnabled() {
            return Analytics.analyticsEnabled;
        }

        private final void initYandexMetrica(Application application, String apiKey) {
            boolean enabled = true;

            // Reporting is off when there is no API key or when logging is on.
            if (apiKey == null || AppConstants.Companion.isLogEnabled()) {
                enabled = false;
            }
            storeAnalyticsEnabled(enabled);
            if (isEnabled()) {
                YandexMetricaConfig.Builder newConfigBuilder = YandexMetricaConfig.newConfigBuilder(apiKey);

                if (AppConstants.Companion.isLogEnabled()) {
                    newConfigBuilder.setLogEnabled();
                }
                newConfigBuilder.setTrackLocationEnabled(false);
                // Sets the SDK session timeout to 600, as the library defines that unit.
                newConfigBuilder.setSessionTimeout(600);
                YandexMetricaConfig build = newConfigBuilder.build();
                YandexMetrica.activate(application, build);
                // Automatic activity tracking is turned on only when the SDK was activated.
                YandexMetrica.enableActivityAutoTracking(application);
            }
        }

        private final AppEventsLogger peekFacebookLogger() {
            return Analytics.facebookLogger;
        }

        private final void storeFacebookLogger(AppEventsLogger appEventsLogger) {
            Analytics.facebookLogger = appEventsLogger;
        }

        public final void initialize() {
            Application application = MBApp.Companion.getApplication();
            // Must run before any tracking call, since it is the only path that sets
            // analyticsEnabled.
            initYandexMetrica(application, AppConstants.Companion.getYandexApiKey());
        }

        public final void init() {
            initialize();
        }

        public final void logEvent(String event) {
            trackEvent(event);
        }

        public final void logException(Throwable error) {
            trackError(error);
        }

        public final void onActivityPaused(Activity activity) {
            kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(activity, "activity");
            if (isEnabled()) {
                YandexMetrica.onPauseActivity(activity);
            }
        }

        public final void onActivityResumed(Activity activity) {
            kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(activity, "activity");
            if (isEnabled()) {
                YandexMetrica.onResumeActivity(activity);
            }
        }

        public final void trackEvent(String event) {
            kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(event, "event");
            if (isEnabled()) {
                YandexMetrica.reportEvent(event);
            }
        }

        public final void trackClick(String event) {
            kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(event, "event");
            if (isEnabled()) {
                // trackClick("share") reports the event "Click share".
                YandexMetrica.reportEvent("Click " + event);
            }
        }

        public final void trackError(Throwable error) {
            kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(error, "error");
            if (isEnabled()) {
                // All errors go under the same event name "Exception", with the throwable
                // attached.
                YandexMetrica.reportError("Exception", error);
            }
        }

        /**
         * trackFailure("login", "timeout") reports "Fail login : timeout"; a null reason becomes
         * the text "null".
         */
        public final void trackFailure(String event, String reason) {
            kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(event, "event");
            if (isEnabled()) {
                YandexMetrica.reportEvent("Fail " + event + " : " + reason);
            }
        }

        public final AppEventsLogger getFacebookLogger() {
            // Created on first request from the application context and cached in the static field
            // for later calls.
            if (peekFacebookLogger() == null) {
                storeFacebookLogger(AppEventsLogger.newLogger(MBApp.Companion.getApplication()));
            }
            AppEventsLogger peekFacebookLogger = peekFacebookLogger();
            if (peekFacebookLogger == null) {
                // Unreachable after the store above unless newLogger returned null.
                kotlin.jvm.internal.Intrinsics.throwNpe();
            }
            return peekFacebookLogger;
        }
    }
}
