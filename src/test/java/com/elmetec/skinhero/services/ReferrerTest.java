/*
 * Broadcasts the store's install-referrer intent to the app and checks that only a share referrer
 * with an opening_ content is kept in Preferences and reported to the YandexMetrica log.
 */
package com.elmetec.skinhero.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.elmetec.skinhero.util.Preferences;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** The install referrer, broadcast by the store to ReferrerReceiver as the manifest registers it. */
public class ReferrerTest extends ServicesTestBase {

    private static void install(String referrer) {
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", referrer));
        // The receiver runs on the main looper, so idling delivers the broadcast before the
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void anOpeningReferrerStoresItsBoxId() {
        // utm_content opening_42 yields the box id 42, the part after 'opening_'.
        install("utm_source=share&utm_content=opening_42");
        assertEquals("42", Preferences.getString("referrer"));
        assertTrue(ShadowLog.getLogsForTag("YandexMetrica").toString().contains("REFERRAL_ADDED_EVENT"));
    }

    @Test
    public void anyOtherReferrerIsIgnored() {
        install("utm_source=google-play&utm_medium=organic");
        // An empty string here means nothing was stored under 'referrer'.
        assertEquals("", Preferences.getString("referrer"));
        assertFalse(ShadowLog.getLogsForTag("YandexMetrica").toString().contains("REFERRAL_ADDED_EVENT"));
    }
}
