/*
 * Stand-in for com.google.android.gms.common.api.PendingResult.
 * Why: the Google sign-in service is not rebuilt here, so play-services-auth (and the
 * play-services-base / -basement it needs) is left off the class path and these stand-ins take
 * its place; see GoogleSignInApi for how the local account signs in.
 * Caller: social/GoogleLoginProvider.kt, Auth.GoogleSignInApi.signOut(apiClient).setResultCallback { ... }.
 * Nothing here waits on a service, so the result is ready when made and the callback runs at once.
 */
package com.google.android.gms.common.api;

/** A result of a call to a Google API, handed to a callback. */
public final class PendingResult<R> {
    private final R result;

    /**
     * The result is fixed on creation; the real PendingResult can also be awaited or cancelled.
     */
    public PendingResult(R result) {
        this.result = result;
    }

    /** Calls back with the result, on the calling thread, before this method returns. */
    public void setResultCallback(ResultCallback<? super R> callback) {
        callback.onResult(result);
    }
}
