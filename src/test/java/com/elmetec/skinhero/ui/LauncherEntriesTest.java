package com.elmetec.skinhero.ui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.elmetec.skinhero.ui.activities.LoginActivity;
import com.elmetec.skinhero.ui.main.MainStackTest;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Each launcher entry, with no one signed in, opens its first screen. */
@RunWith(RobolectricTestRunner.class)
public class LauncherEntriesTest {

    static List<String> texts(Activity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        return MainStackTest.texts(activity.getWindow().getDecorView());
    }

    @Test
    public void launchActivityOpensOnTheIntroOfHaveBoxScreen() {
        List<String> texts = texts(Robolectric.buildActivity(LaunchActivity.class).setup().get());
        assertTrue(texts.toString(), texts.contains("Open a box yourself"));
        assertTrue(texts.toString(), texts.contains("Got it"));
    }

    @Test
    public void loginActivityOpensOnItsLoginButtons() {
        List<String> texts = texts(Robolectric.buildActivity(LoginActivity.class).setup().get());
        assertTrue(texts.toString(), texts.contains("Log in with Facebook"));
        assertTrue(texts.toString(), texts.contains("Log in with Google"));
    }
}
