/*
 * Stand-in for com.google.android.gms.common.api.Api.
 * Why: the Google sign-in service is not rebuilt here, so play-services-auth (and the
 * play-services-base / -basement it needs) is left off the class path and these stand-ins take
 * its place; see GoogleSignInApi for how the local account signs in.
 * Caller: social/GoogleLoginProvider.kt passes Auth.GOOGLE_SIGN_IN_API to GoogleApiClient.Builder.addApi.
 */
package com.google.android.gms.common.api;

/** Names one API a GoogleApiClient can use; O is the type of options it takes. */
public final class Api<O> {
    private final String name;

    /**
     * Name only; the real Api also needs a client builder and key.
     */
    public Api(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
