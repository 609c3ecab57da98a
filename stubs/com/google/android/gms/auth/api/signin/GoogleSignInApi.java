/*
 * Stand-in for com.google.android.gms.auth.api.signin.GoogleSignInApi (reached as Auth.GoogleSignInApi).
 * Why: the Google sign-in service is not rebuilt here, so play-services-auth (and the
 * play-services-base / -basement it needs) is left off the class path and these stand-ins take
 * its place.
 * Caller: social/GoogleLoginProvider.kt: startSignIn() does
 * activity.startActivityForResult(getSignInIntent(apiClient), 42); onActivityResult(42, ...) hands
 * the returned data to getSignInResultFromIntent; onConnected may first call signOut(apiClient).
 *
 * The local account: one per device, its id a random number made once and kept in the app's
 * SharedPreferences ("com.google.android.gms.auth.api.signin.local"), its id token
 * "local-google-<id>" (only when the options asked for an id token), no photo. The app's backend
 * stub can create a user from that token.
 * The sign-in intent already carries that account in its extras; there is no sign-in screen to
 * run it, so whoever stands in for the activity result (a Robolectric test, via
 * ShadowActivity.receiveResult) hands that same intent back as the result data, and
 * getSignInResultFromIntent turns it into a successful result. Null data, or data without the
 * account (the user backed out), gives a failed result with status 12501 "Sign-in cancelled".
 */
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.security.SecureRandom;

public final class GoogleSignInApi {
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";
    static final String EXTRA_ID = "com.google.android.gms.auth.api.signin.local.ID";
    static final String EXTRA_ID_TOKEN = "com.google.android.gms.auth.api.signin.local.ID_TOKEN";
    private static final String PREFS = "com.google.android.gms.auth.api.signin.local";
    private static final String KEY_ID = "account_id";
    private static final int SIGN_IN_CANCELLED = 12501;

    public GoogleSignInApi() {
    }

    /** Intent to start for a result: signs in the device's local account (see file comment). */
    public Intent getSignInIntent(GoogleApiClient client) {
        Context context = client.getContext();
        GoogleSignInOptions options = client.getOptions(Auth.GOOGLE_SIGN_IN_API);
        if (options == null) {
            throw new IllegalStateException("Auth.GOOGLE_SIGN_IN_API was not added to the client");
        }
        String id = localAccountId(context);
        Intent intent = new Intent(ACTION_SIGN_IN).setPackage(context.getPackageName());
        intent.putExtra(EXTRA_ID, id);
        if (options.isIdTokenRequested()) {
            intent.putExtra(EXTRA_ID_TOKEN, "local-google-" + id);
        }
        return intent;
    }

    /** Reads the sign-in outcome from the data the sign-in activity returned. */
    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        String id = data == null ? null : data.getStringExtra(EXTRA_ID);
        if (id == null) {
            return new GoogleSignInResult(null, new Status(SIGN_IN_CANCELLED, "Sign-in cancelled"));
        }
        GoogleSignInAccount account = new GoogleSignInAccount(id, data.getStringExtra(EXTRA_ID_TOKEN), null);
        return new GoogleSignInResult(account, Status.RESULT_SUCCESS);
    }

    /** Signs out; no session is kept here, so it succeeds at once and the next sign-in starts afresh. */
    public PendingResult<Status> signOut(GoogleApiClient client) {
        return new PendingResult<>(Status.RESULT_SUCCESS);
    }

    private static synchronized String localAccountId(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        SharedPreferences prefs = app.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY_ID, null);
        if (id == null) {
            // The id is made here, not by Google, and always has 18 digits: n lies in [0,
            // 9×10^17), so the id lies in [10^17, 10^18); n = 5 gives 100000000000000005.
            long n = (new SecureRandom().nextLong() >>> 1) % 900_000_000_000_000_000L;
            id = Long.toString(100_000_000_000_000_000L + n);
            prefs.edit().putString(KEY_ID, id).apply();
        }
        return id;
    }
}
