/*
 * Starts the app's main screens through Intents. The Companion builds each Intent, and the outer
 * static methods forward to it. Some methods use the application context and add
 * FLAG_ACTIVITY_NEW_TASK, which Android requires when starting an activity from a non-activity
 * context. The login and support screens also clear the existing task, so back does not return to
 * earlier screens.
 */
package com.elmetec.skinhero.util;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import com.elmetec.skinhero.ui.activities.SupportActivity;

import com.elmetec.skinhero.MBApp;
import com.elmetec.skinhero.ui.activities.LoginActivity;
import com.elmetec.skinhero.ui.activities.MainActivity;
import com.elmetec.skinhero.ui.activities.WebViewActivity;

public final class Navigator {
    public static final Companion Companion = new Companion(null);

    // Kotlin callers use these calls as statics.
    public static void startMainActivity(FragmentActivity activity, boolean z) { Companion.startMainActivity(activity, z); }
    public static void startLoginActivity(Activity activity) { Companion.startLoginActivity(activity); }
    public static void openWebView(Activity activity, String url, String title) { Companion.openWebView(activity, url, title); }
    public static void startBannedActivity(String message, String userId) { Companion.startBannedActivity(message, userId); }

    public static final class Companion {
        private Companion() {
        }

        public Companion(kotlin.jvm.internal.DefaultConstructorMarker marker) {
            this();
        }

        public final void startMainActivity(FragmentActivity fragmentActivity, boolean z) {
            // The Intent is built from the application context, but it is started from the given
            // activity.
            Intent intent = new Intent(MBApp.Companion.getApplication(), MainActivity.class);

            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // A null activity means nothing is started.
            if (fragmentActivity != null) {
                fragmentActivity.startActivity(intent);
            }
        }

        public final void startLoginActivity(Activity activity) {
            kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(activity, "activity");
            Intent intent = new Intent(activity, LoginActivity.class);

            // CLEAR_TASK together with NEW_TASK finishes the existing task, so the login screen
            // becomes its only activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            activity.startActivity(intent);
        }

        /**
         * Variant for callers without an activity; it starts from the application context.
         */
        public final void startLoginActivity() {
            Intent intent = new Intent(MBApp.Companion.getApplication(), LoginActivity.class);

            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            MBApp.Companion.getApplication().startActivity(intent);
        }

        public final void openWebView(Activity activity, String url, String title) {
            kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(activity, "activity");
            kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(url, "url");
            kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(title, "title");
            Intent intent = new Intent(activity, WebViewActivity.class);

            intent.putExtra("url", url);
            intent.putExtra("title", title);
            // No flags are set, so the web view joins the caller's task and back returns to the
            // caller.
            activity.startActivity(intent);
        }

        public final void startBannedActivity(String message, String userId) {
            kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(message, "message");
            Intent intent = new Intent(MBApp.Companion.getApplication(), SupportActivity.class);

            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.putExtra("ban_message", message);
            // userId is not null-checked and may be passed as null.
            intent.putExtra("ban_user_id", userId);
            intent.putExtra("is_banned", true);
            MBApp.Companion.getApplication().startActivity(intent);
        }
    }
}
