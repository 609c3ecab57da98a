/*
 * Starts each launcher activity with nobody signed in and checks the texts of its first screen. It
 * also checks that a box link on the backend host resolves, through the manifest's intent filters,
 * to exactly LaunchActivity and LoginActivity.
 */
package com.elmetec.skinhero.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;

import com.elmetec.skinhero.BuildConfig;
import com.elmetec.skinhero.ui.activities.LoginActivity;
import com.elmetec.skinhero.ui.main.MainStackTest;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Each launcher entry, with no one signed in, opens its first screen. */
@RunWith(RobolectricTestRunner.class)
public class LauncherEntriesTest {

    static List<String> texts(Activity activity) {
        // Idles first so screens added by queued work are on the decor view; the walk itself is
        // MainStackTest's.
        shadowOf(Looper.getMainLooper()).idle();
        return MainStackTest.texts(activity.getWindow().getDecorView());
    }

    @Test
    public void launchActivityOpensOnTheIntroOfHaveBoxScreen() {
        // With no sign-in, LaunchActivity starts on the have-box intro, shown by its intro line
        // and its 'Got it' button.
        List<String> texts = texts(Robolectric.buildActivity(LaunchActivity.class).setup().get());
        assertTrue(texts.toString(), texts.contains("Open a box yourself"));
        assertTrue(texts.toString(), texts.contains("Got it"));
    }

    @Test
    public void aBoxLinkOfTheBackendOpensTheLauncherEntries() {
        // The link is API_HOST followed by 'boxes?id=7'; with BROWSABLE added, only filters that
        // declare that category match, as for a link opened from a browser.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(BuildConfig.API_HOST + "boxes?id=7"))
                .addCategory(Intent.CATEGORY_BROWSABLE);
        Set<String> entries = new HashSet<>();
        for (ResolveInfo info : RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(link, 0)) {
            entries.add(info.activityInfo.name);
        }
        // A set comparison: both activities must match and no other, in any order.
        assertEquals(new HashSet<>(Arrays.asList(LaunchActivity.class.getName(), LoginActivity.class.getName())), entries);
    }

    @Test
    public void loginActivityOpensOnItsLoginButtons() {
        List<String> texts = texts(Robolectric.buildActivity(LoginActivity.class).setup().get());
        assertTrue(texts.toString(), texts.contains("Log in with Facebook"));
        assertTrue(texts.toString(), texts.contains("Log in with Google"));
    }
}
