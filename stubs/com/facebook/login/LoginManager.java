/*
 * Stand-in for com.facebook.login.LoginManager.
 * Why: the Facebook sign-in service is not rebuilt here, so facebook-login is not on the class
 * path. This stand-in signs in the one local account of this device so the project's own login
 * code runs end to end: the account id is a random number made once and kept in the app's
 * SharedPreferences ("com.facebook.login.local"), and its token is "local-fb-<id>", from which
 * the app's backend stub can create a user. It uses the real facebook-core 4.42.0 classes:
 * CallbackManager(Impl), FacebookException, AccessToken (the new token becomes the current one).
 *
 * Callers: social/FacebookLoginProvider.kt (registerCallback, logInWithReadPermissions),
 * ui/LoginScreen.kt and ui/activities/LoginActivity.kt (logOut before a fresh login).
 *
 * How the result arrives. The real SDK starts its own activity; its result reaches the app's
 * Activity.onActivityResult, which the app forwards to provider.onActivityResult and from there to
 * callbackManager.onActivityResult, which routes by request code to the login callback. Here
 * registerCallback registers that callback on the CallbackManagerImpl under the Login request
 * code, and logInWithReadPermissions starts no activity (there is none to start): it posts to the
 * main looper one callbackManager.onActivityResult(loginCode, RESULT_OK, data) on the most
 * recently registered CallbackManager, with data carrying the local account. It must be posted,
 * not delivered inside logIn...: SocialLoginPresenter.login() calls provider.login() before it
 * hands its PublishSubject to the subscriber, so a result delivered synchronously would be lost.
 * (Under Robolectric's default PAUSED looper, idle the main looper to let it through.) A result
 * fed back through the activity with the Login request code goes the same way: RESULT_CANCELED
 * gives onCancel, RESULT_OK without account extras gives onError.
 */
package com.facebook.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.internal.CallbackManagerImpl;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;

public final class LoginManager {
    static final String EXTRA_USER_ID = "com.facebook.login.local.USER_ID";
    static final String EXTRA_TOKEN = "com.facebook.login.local.TOKEN";
    static final String EXTRA_PERMISSIONS = "com.facebook.login.local.PERMISSIONS";
    private static final String PREFS = "com.facebook.login.local";
    private static final String KEY_USER_ID = "user_id";
    private static final long DAY_MS = 24L * 60 * 60 * 1000;
    private static final LoginManager INSTANCE = new LoginManager();

    private CallbackManager callbackManager;

    private LoginManager() {
    }

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    private static int loginRequestCode() {
        return CallbackManagerImpl.RequestCodeOffset.Login.toRequestCode();
    }

    /** Routes login results that reach callbackManager to callback; the newest registration gets the next login. */
    public synchronized void registerCallback(CallbackManager callbackManager,
                                              final FacebookCallback<LoginResult> callback) {
        if (!(callbackManager instanceof CallbackManagerImpl)) {
            throw new FacebookException("Unexpected CallbackManager, please use the provided Factory.");
        }
        ((CallbackManagerImpl) callbackManager).registerCallback(loginRequestCode(),
                (resultCode, data) -> deliver(resultCode, data, callback));
        this.callbackManager = callbackManager;
    }

    /** Signs in the device's local account with the given permissions (result: see file comment). */
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        final CallbackManager target;
        synchronized (this) {
            target = callbackManager;
        }
        String userId = localUserId(activity);
        final Intent data = new Intent()
                .putExtra(EXTRA_USER_ID, userId)
                .putExtra(EXTRA_TOKEN, "local-fb-" + userId)
                .putStringArrayListExtra(EXTRA_PERMISSIONS, permissions == null
                        ? new ArrayList<>() : new ArrayList<>(permissions));
        // With no callback registered, nothing is posted and the call does nothing; the real
        // LoginManager opens its login screen regardless.
        if (target != null) {
            new Handler(Looper.getMainLooper()).post(
                    () -> target.onActivityResult(loginRequestCode(), Activity.RESULT_OK, data));
        }
    }

    /** Forgets the current access token; the next login signs in again. */
    public void logOut() {
        // Only the access token is cleared, and only once the SDK is initialized; the real logOut
        // also clears the current Profile.
        if (FacebookSdk.isInitialized()) {
            AccessToken.setCurrentAccessToken(null);
        }
    }

    private static boolean deliver(int resultCode, Intent data, FacebookCallback<LoginResult> callback) {
        if (resultCode == Activity.RESULT_CANCELED) {
            callback.onCancel();
            return true;
        }
        String userId = data == null ? null : data.getStringExtra(EXTRA_USER_ID);
        String token = data == null ? null : data.getStringExtra(EXTRA_TOKEN);
        if (resultCode != Activity.RESULT_OK || userId == null || token == null) {
            callback.onError(new FacebookException("Facebook login returned no account"));
            return true;
        }
        ArrayList<String> granted = data.getStringArrayListExtra(EXTRA_PERMISSIONS);
        String appId = FacebookSdk.isInitialized() ? FacebookSdk.getApplicationId() : null;
        long now = System.currentTimeMillis();
        // The token is built here rather than issued by Facebook: it expires 60 days
        // (5,184,000,000 ms) after login, data access ends after 90 days, declined permissions are
        // always empty, and the app id is "local" when the SDK gives none.
        AccessToken accessToken = new AccessToken(token,
                appId == null || appId.isEmpty() ? "local" : appId, userId,
                granted, Collections.<String>emptyList(), AccessTokenSource.NONE,
                new Date(now + 60 * DAY_MS), new Date(now), new Date(now + 90 * DAY_MS));
        if (FacebookSdk.isInitialized()) {
            AccessToken.setCurrentAccessToken(accessToken);
        }
        callback.onSuccess(new LoginResult(accessToken));
        return true;
    }

    /** The device's one local Facebook user id, made on first use and kept afterwards. */
    private static synchronized String localUserId(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        SharedPreferences prefs = app.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY_USER_ID, null);
        if (id == null) {
            // The id is made locally and always has 15 digits: n lies in [0, 9×10^14), so the id
            // lies in [10^14, 10^15); n = 42 gives 100000000000042.
            long n = (new SecureRandom().nextLong() >>> 1) % 900_000_000_000_000L;
            id = Long.toString(100_000_000_000_000L + n);
            prefs.edit().putString(KEY_USER_ID, id).apply();
        }
        return id;
    }
}
