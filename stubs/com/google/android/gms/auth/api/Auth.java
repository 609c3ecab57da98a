/*
 * Stand-in for com.google.android.gms.auth.api.Auth.
 * Why: the Google sign-in service is not rebuilt here, so play-services-auth (and the
 * play-services-base / -basement it needs) is left off the class path and these stand-ins take
 * its place; see GoogleSignInApi for how the local account signs in.
 * Caller: social/GoogleLoginProvider.kt uses Auth.GOOGLE_SIGN_IN_API (with GoogleApiClient.Builder.addApi)
 * and Auth.GoogleSignInApi (getSignInIntent, getSignInResultFromIntent, signOut).
 */
package com.google.android.gms.auth.api;

import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Api;

/** Entry points of the Auth APIs. */
public final class Auth {
    public static final Api<GoogleSignInOptions> GOOGLE_SIGN_IN_API = new Api<>("Auth.GOOGLE_SIGN_IN_API");
    /**
     * A single concrete object here; in Play services GoogleSignInApi is an interface with a
     * service-backed implementation.
     */
    public static final GoogleSignInApi GoogleSignInApi = new GoogleSignInApi();

    private Auth() {
    }
}
