/*
 * The contract ProviderManager uses to check and open one network's offerwall.
 */
package com.elmetec.skinhero.providers;

import android.app.Activity;

/**
 * One offer network. Results of checkOfferwall reach the manager's ProviderListener.
 */
public interface AdProvider {
    /** True once the last check found the offerwall ready to show. */
    boolean isAvailable();

    /**
     * Opens the network's offer screen over the given activity.
     */
    void showOffers(Activity activity);

    /** Asks whether the offerwall can be shown; the answer goes to onOfferwallAvailability. */
    void checkOfferwall(Activity activity);
}
