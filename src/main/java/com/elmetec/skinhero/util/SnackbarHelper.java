/*
 * Shows short Snackbar messages anchored to a view, from either a string resource id or literal
 * text. The static wrappers under several names forward to the two companion methods, which differ
 * only in how the message is given.
 */
package com.elmetec.skinhero.util;

import android.support.design.widget.Snackbar;
import android.view.View;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class SnackbarHelper {

    public static final Companion2 Companion = new Companion2(null);

    // Kotlin callers use these calls as statics, under several names.
    public static void showSnackbar(View view, int id) { Companion.showSnackbar(view, id); }
    public static void showSnackbar(View view, String text) { Companion.showSnackbar(view, text); }
    public static void showSnackbarRes(View view, int id) { Companion.showSnackbar(view, id); }
    public static void showMessage(View view, int id) { Companion.showSnackbar(view, id); }
    public static void showMessage(View view, String text) { Companion.showSnackbar(view, text); }
    public static void show(View view, int id) { Companion.showSnackbar(view, id); }
    public static void textRes(View view, int id) { Companion.showSnackbar(view, id); }
    public static void message(View view, String text) { Companion.showSnackbar(view, text); }

    public static final class Companion2 {

        private Companion2() {
        }

        public Companion2(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * A null view shows nothing. id is a string resource.
         */
        public final void showSnackbar(View view, int id) {
            if (view != null) {
                // Snackbar.make searches upward from the given view for a parent to attach to, so
                // any view in the screen's hierarchy works as the anchor.
                Snackbar.make(view, id, Snackbar.LENGTH_SHORT).show();
            }
        }

        /**
         * text must be non-null or the check throws; as with the id form, a null view shows
         * nothing.
         */
        public final void showSnackbar(View view, String text) {
            Intrinsics.checkParameterIsNotNull(text, "text");
            if (view != null) {
                Snackbar.make(view, text, Snackbar.LENGTH_SHORT).show();
            }
        }
    }
}
