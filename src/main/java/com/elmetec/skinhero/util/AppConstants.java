/*
 * Holds app-wide constants: fixed strings and numbers, the build's version code, and the
 * crash-report URI built from the API host. They are exposed through a Companion and, for three
 * values, as static fields computed when the class loads.
 */
package com.elmetec.skinhero.util;

public final class AppConstants {
    /**
     * Declared before the fields that call it, since static initializers run in text order and
     * Companion must already be set when they run.
     */
    public static final Companion Companion = new Companion(null);
    public static final int clientVersion = Companion.getAppVersion();
    public static final String gcmSenderId = Companion.getGoogleProjectNumber();
    public static final String webClientId = Companion.getGoogleClientId();

    public static String gcmSenderId() {
        return gcmSenderId;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(kotlin.jvm.internal.DefaultConstructorMarker marker) {
            this();
        }

        public final String getGoogleClientId() {
            return "YOUR_GOOGLE_CLIENT_ID";
        }

        public final String getGoogleProjectNumber() {
            return "YOUR_GOOGLE_PROJECT_NUMBER";
        }

        public final String getWebsiteUrl() {
            return "http://app.example/";
        }

        public final String getSupportEmail() {
            return "support@app.example";
        }

        public final String getGameName() {
            return "minecraft";
        }

        public final String getEmptyValue() {
            return "";
        }

        public final String getYandexApiKey() {
            return "YOUR_YANDEX_METRICA_API_KEY";
        }

        public final int getMaxInputLength() {
            // Returns 11.
            return 11;
        }

        public final boolean isLogEnabled() {
            return false;
        }

        /**
         * The version code the backend is told this client has.
         */
        public final int getAppVersion() {
            return com.elmetec.skinhero.BuildConfig.VERSION_CODE;
        }

        /**
         * ACRA's form URI: the backend's crash-reports call (MBApp hands reports to CrashReporter,
         * which sends them there through the api).
         */
        public final String getCrashReportUri() {
            // Appends "crash-reports" directly to API_HOST, so the host value must end with the
            // path separator.
            return com.elmetec.skinhero.BuildConfig.API_HOST + "crash-reports";
        }

        /**
         * The page the event dialogs' overview button opens.
         */
        public final String getOverviewUrl() {
            // Returns the same value as getWebsiteUrl.
            return getWebsiteUrl();
        }
    }
}
