/*
 * Stand-in for the Yandex AppMetrica configuration (com.yandex.metrica.YandexMetricaConfig).
 * Why: the Yandex Metrica SDK is not served by Maven Central, and this build sends no analytics
 * anywhere. Only what util/Analytics.java calls is here: newConfigBuilder(apiKey) and the
 * Builder's setLogEnabled, setTrackLocationEnabled, setSessionTimeout and build.
 */
package com.yandex.metrica;

/** Settings handed to {@link YandexMetrica#activate}; immutable once built. */
public final class YandexMetricaConfig {
    final String apiKey;
    final boolean logEnabled;
    final boolean locationTracking;
    final int sessionTimeoutSeconds;

    private YandexMetricaConfig(Builder builder) {
        this.apiKey = builder.apiKey;
        this.logEnabled = builder.logEnabled;
        this.locationTracking = builder.locationTracking;
        this.sessionTimeoutSeconds = builder.sessionTimeoutSeconds;
    }

    public static Builder newConfigBuilder(String apiKey) {
        return new Builder(apiKey);
    }

    @Override
    public String toString() {
        return "YandexMetricaConfig{apiKey=" + apiKey + ", logEnabled=" + logEnabled
                + ", locationTracking=" + locationTracking
                + ", sessionTimeout=" + sessionTimeoutSeconds + "s}";
    }

    /** Collects the settings; every setter returns this builder. */
    public static final class Builder {
        private final String apiKey;
        private boolean logEnabled;
        private boolean locationTracking = true;
        private int sessionTimeoutSeconds = 10;

        Builder(String apiKey) {
            if (apiKey == null || apiKey.isEmpty()) {
                throw new IllegalArgumentException("API key must not be empty");
            }
            this.apiKey = apiKey;
        }

        public Builder setLogEnabled() {
            logEnabled = true;
            return this;
        }

        public Builder setTrackLocationEnabled(boolean enabled) {
            locationTracking = enabled;
            return this;
        }

        public Builder setSessionTimeout(int seconds) {
            sessionTimeoutSeconds = seconds;
            return this;
        }

        public YandexMetricaConfig build() {
            return new YandexMetricaConfig(this);
        }
    }
}
