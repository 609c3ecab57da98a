package com.elmetec.skinhero.ui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elmetec.skinhero.ui.activities.LoginActivity;

import java.util.ArrayList;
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
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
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
