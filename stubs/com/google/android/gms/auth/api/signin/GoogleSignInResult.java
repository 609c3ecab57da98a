/*
 * Stand-in for com.google.android.gms.auth.api.signin.GoogleSignInResult.
 * Why: the Google sign-in service is not rebuilt here, so play-services-auth (and the
 * play-services-base / -basement it needs) is left off the class path and these stand-ins take
 * its place; see GoogleSignInApi for how the local account signs in.
 * Caller: social/GoogleLoginProvider.kt handleSignInResult reads isSuccess, signInAccount, status.
 */
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Status;

/** Outcome of a sign-in: the account (null on failure) and the status. */
public final class GoogleSignInResult {
    private final GoogleSignInAccount signInAccount;
    private final Status status;

    public GoogleSignInResult(GoogleSignInAccount signInAccount, Status status) {
        this.signInAccount = signInAccount;
        this.status = status;
    }

    public boolean isSuccess() {
        return status.isSuccess();
    }

    public GoogleSignInAccount getSignInAccount() {
        return signInAccount;
    }

    public Status getStatus() {
        return status;
    }
}
