package com.elmetec.skinhero.providers;

import android.app.Activity;
import android.util.Log;

import java.util.Map;

/**
 * Stand-in for the Tapjoy offerwall (an ad service; its SDK is not served and no offers are
 * fetched). It "connects" when the providers map gives it an sdk key, then reports the offerwall
 * available; showing the offerwall shows nothing (it only logs).
 */
final class TapjoyProvider implements AdProvider {
    static final String NAME = "tapjoy";
    private static final String TAG = "Tapjoy";

    private final ProviderManager manager;
    private String sdkKey;
    private String userId;
    private boolean available;

    TapjoyProvider(ProviderManager manager) {
        this.manager = manager;
    }

    boolean isConnected() {
        return sdkKey != null;
    }

    void connect(Activity activity, String userId, Map<String, String> settings) {
        this.userId = userId;
        sdkKey = settings != null ? settings.get("sdkKey") : null;
        // A new connection knows nothing of the offerwall until it is checked again.
        available = false;
        ProviderListener listener = manager.getListener();
        if (listener != null) {
            listener.onConnectResult(this, isConnected());
        }
    }

    @Override
    public boolean isAvailable() {
        return available;
    }

    @Override
    public void checkOfferwall(Activity activity) {
        available = isConnected();
        ProviderListener listener = manager.getListener();
        if (listener != null) {
            listener.onOfferwallAvailability(this, available);
        }
    }

    @Override
    public void showOffers(Activity activity) {
        Log.i(TAG, "offerwall for user " + userId + " (no offers in this build)");
    }
}
