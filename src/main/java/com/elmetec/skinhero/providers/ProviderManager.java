/*
 * The single instance owns one TapjoyProvider, built with a reference to this manager, and holds
 * the current ProviderListener. connect passes the user and Tapjoy's settings to that provider,
 * and refreshOffers re-checks the offerwall only once the provider reports that it is connected.
 * The lifecycle methods do nothing.
 */
package com.elmetec.skinhero.providers;

import android.app.Activity;

import java.util.Map;

/**
 * The one place the offer networks are reached from. The login data's providers map carries each
 * network's settings by name; only Tapjoy is used.
 */
public final class ProviderManager {
    /**
     * Lets callers reach getInstance through Companion; it returns the same instance.
     */
    public static final Companion Companion = new Companion();
    /**
     * Built during static initialization, so the TapjoyProvider exists before anyone can call
     * getInstance.
     */
    private static final ProviderManager instance = new ProviderManager();

    /**
     * Given this manager so the provider can report results back through it.
     */
    private final TapjoyProvider tapjoyProvider = new TapjoyProvider(this);
    private ProviderListener listener;

    public static final class Companion {
        private Companion() {
        }

        public ProviderManager getInstance() {
            return instance;
        }
    }

    private ProviderManager() {
    }

    public static ProviderManager getInstance() {
        return instance;
    }

    public AdProvider getTapjoyProvider() {
        return tapjoyProvider;
    }

    /** Null while no screen is resumed; results reported then are dropped. */
    public void setListener(ProviderListener listener) {
        this.listener = listener;
    }

    /**
     * Package-visible, so classes in this package read the current listener through it instead of
     * keeping their own copy.
     */
    ProviderListener getListener() {
        return listener;
    }

    /** Connects Tapjoy for this user with its entry of providers; the result goes to the listener. */
    public void connect(Activity activity, String userId, Map<String, ? extends Map<String, String>> providers) {
        // A null providers map, or a map with no Tapjoy entry, passes null settings to the
        // provider.
        tapjoyProvider.connect(activity, userId, providers != null ? providers.get(TapjoyProvider.NAME) : null);
    }

    /** Checks the offerwall again, if connected. */
    public void refreshOffers(Activity activity) {
        // When the provider is not connected, nothing is checked and the listener hears nothing.
        if (tapjoyProvider.isConnected()) {
            tapjoyProvider.checkOfferwall(activity);
        }
    }

    // Tapjoy tracks the session through these; its stand-in keeps no session.
    public void onStart(Activity activity) {
    }

    public void onResume(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void onStop(Activity activity) {
    }
}
