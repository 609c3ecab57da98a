/*
 * Stand-in for com.google.android.gms.common.ConnectionResult.
 * Why: the Google sign-in service is not rebuilt here, so play-services-auth (and the
 * play-services-base / -basement it needs) is left off the class path and these stand-ins take
 * its place; see GoogleSignInApi for how the local account signs in.
 * Caller: social/GoogleLoginProvider.kt onConnectionFailed reads connectionResult.errorCode.
 */
package com.google.android.gms.common;

/** Why a GoogleApiClient could not connect. */
public final class ConnectionResult {
    private final int errorCode;

    /**
     * Only the code; the real one also carries a resolution intent.
     */
    public ConnectionResult(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
