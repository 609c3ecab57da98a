/*
 * Callbacks through which ProviderManager and its providers report their results.
 */
package com.elmetec.skinhero.providers;

/**
 * Receives the results of ProviderManager.connect and of the providers' offerwall checks.
 */
public interface ProviderListener {
    void onConnectResult(AdProvider provider, boolean success);

    void onOfferwallAvailability(AdProvider provider, boolean available);

    /**
     * Reports whether a video can be shown for the given provider.
     */
    void onVideoAvailability(AdProvider provider, boolean available);
}
