/*
 * Signs in, opens MainActivity and waits for its balance view, then checks how ProviderManager's
 * Tapjoy availability decides what a click on the balance does and whether the no-offers text
 * shows. Whether the offerwall was opened is read from the Tapjoy log tag in ShadowLog.
 */
package com.elmetec.skinhero.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.elmetec.skinhero.providers.ProviderManager;
import com.elmetec.skinhero.ui.activities.MainActivity;
import com.elmetec.skinhero.views.CoinCounterView;

import java.util.Collections;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

/** The offerwall through ProviderManager: connect from the login data's providers, availability, get coins. */
public class OfferwallTest extends ServicesTestBase {

    private MainActivity signedIn() throws Exception {
        Intent main = signIn();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        // Waits for the view to exist and show full alpha, its look when offers are available or
        // no manager is given, as the last test checks.
        await(() -> activity.getBalanceView() != null && activity.getBalanceView().getAlpha() == 1f);
        return activity;
    }

    @Test
    public void profileConnectsTheOfferwallAndTheBalanceOpensIt() throws Exception {
        MainActivity activity = signedIn();
        assertTrue(ProviderManager.getInstance().getTapjoyProvider().isAvailable());

        activity.getBalanceView().performClick();
        assertTrue(ShadowLog.getLogsForTag("Tapjoy").toString(),
                ShadowLog.getLogsForTag("Tapjoy").get(0).msg.startsWith("offerwall for user " + userId()));
        assertFalse(texts(activity).contains("No offers are available right now"));
    }

    @Test
    public void withoutTapjoyInTheProvidersThereAreNoOffersAndTheBalanceIsDimmed() throws Exception {
        MainActivity activity = signedIn();
        // Profile answers still on their way would connect Tapjoy again: let them land first.
        for (int i = 0; i < 50; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        ProviderManager manager = ProviderManager.getInstance();
        // An empty provider map leaves Tapjoy out, so after this connect it reports itself
        // unavailable.
        manager.connect(activity, userId(), Collections.emptyMap());
        assertFalse(manager.getTapjoyProvider().isAvailable());
        assertTrue(texts(activity).contains("No offers are available right now"));

        manager.refreshOffers(activity);
        activity.getBalanceView().performClick();
        // No Tapjoy log lines: neither the refresh nor the click reached the offerwall.
        assertTrue(ShadowLog.getLogsForTag("Tapjoy").isEmpty());

        CoinCounterView counter = new CoinCounterView(activity);
        counter.updateAvailability(manager);
        // Half alpha when the manager has no offers; passing null restores full alpha.
        assertEquals(0.5f, counter.getAlpha(), 0f);
        counter.updateAvailability(null);
        assertEquals(1f, counter.getAlpha(), 0f);
    }
}
