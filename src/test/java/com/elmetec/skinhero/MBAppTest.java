/*
 * Robolectric creates the application and runs its onCreate before the test, so the test only
 * checks the effects. The companion holds this very application and a handler, Fresco and the
 * Facebook SDK report themselves initialised, and the analytics logger exists. ACRA's form URI
 * must equal the app's crash report address.
 */
package com.elmetec.skinhero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.elmetec.skinhero.util.Analytics;
import com.elmetec.skinhero.util.AppConstants;
import com.facebook.FacebookSdk;
import com.facebook.drawee.backends.pipeline.Fresco;

import org.acra.ACRA;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MBAppTest {

    @Test
    public void onCreateSetsUpTheSdksAndCrashReports() {
        MBApp app = (MBApp) RuntimeEnvironment.getApplication();

        assertSame(app, MBApp.Companion.getApplication());
        assertNotNull(MBApp.Companion.getApplicationHandler());
        assertTrue(Fresco.hasBeenInitialized());
        assertTrue(FacebookSdk.isInitialized());
        assertNotNull(Analytics.getFacebookLogger());
        assertEquals(AppConstants.Companion.getCrashReportUri(), ACRA.getConfig().formUri());
    }
}
