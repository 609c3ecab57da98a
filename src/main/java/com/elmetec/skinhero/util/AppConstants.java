package com.elmetec.skinhero.util;

/**
 * App-wide configuration values read by Analytics and other classes.
 */
public final class AppConstants {
    public static final Companion Companion = new Companion(null);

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

        /**
         * Because this is non-null, analytics turns on whenever isLogEnabled() is false.
         */
        public final String getYandexApiKey() {
            return "YOUR_YANDEX_METRICA_API_KEY";
        }

        public final int getMaxInputLength() {
            return 11;
        }

        /**
         * Returning true here disables Analytics entirely, since tracking requires logging off.
         */
        public final boolean isLogEnabled() {
            return false;
        }
    }
}
