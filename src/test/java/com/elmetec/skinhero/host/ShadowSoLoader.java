/*
 * Turns SoLoader.init into a no-op under Robolectric, so startup code that calls it goes on
 * without looking up any native library.
 */
package com.elmetec.skinhero.host;

import android.content.Context;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Host side of the start under Robolectric: SoLoader looks for the app's native libraries in the
 * device's nativeLibraryDir, which the JVM host has none of (Robolectric leaves it null). This
 * shadow (robolectric.properties) lets Fresco.initialize run; images decode with Android's own
 * BitmapFactory.
 */
@Implements(className = "com.facebook.soloader.SoLoader")
public class ShadowSoLoader {
    /**
     * Runs in place of every real init call; the context and flags are ignored and nothing is
     * loaded or checked.
     */
    @Implementation
    public static void init(Context context, int flags) {
    }
}
