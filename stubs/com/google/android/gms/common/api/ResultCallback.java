/*
 * Stand-in for com.google.android.gms.common.api.ResultCallback.
 * Why: the Google sign-in service is not rebuilt here, so play-services-auth (and the
 * play-services-base / -basement it needs) is left off the class path and these stand-ins take
 * its place; see GoogleSignInApi for how the local account signs in.
 * Caller: social/GoogleLoginProvider.kt passes a lambda to signOut(...).setResultCallback.
 */
package com.google.android.gms.common.api;

/** Receives the result of a PendingResult. */
public interface ResultCallback<R> {
    void onResult(R result);
}
