/*
 * Stand-in for com.google.android.gms.auth.api.signin.GoogleSignInOptions and its Builder.
 * Why: the Google sign-in service is not rebuilt here, so play-services-auth (and the
 * play-services-base / -basement it needs) is left off the class path and these stand-ins take
 * its place; see GoogleSignInApi for how the local account signs in.
 * Caller: social/GoogleLoginProvider.kt, Builder(DEFAULT_SIGN_IN).requestIdToken(webClientId)
 * .requestEmail().build(). GoogleSignInApi gives the account an id token only when it was asked for.
 */
package com.google.android.gms.auth.api.signin;

/** What a sign-in asks for: an id token for a server client id, and/or the e-mail address. */
public final class GoogleSignInOptions {
    /** Basic profile only. */
    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions(null, false);

    private final String serverClientId;
    private final boolean emailRequested;

    /**
     * Only the server client id and the e-mail flag are kept; real options also hold scopes, an
     * account name and other requests.
     */
    private GoogleSignInOptions(String serverClientId, boolean emailRequested) {
        this.serverClientId = serverClientId;
        this.emailRequested = emailRequested;
    }

    boolean isIdTokenRequested() {
        return serverClientId != null;
    }

    /** Starts from existing options; every request method returns this builder. */
    public static final class Builder {
        private String serverClientId;
        private boolean emailRequested;

        public Builder(GoogleSignInOptions base) {
            this.serverClientId = base.serverClientId;
            this.emailRequested = base.emailRequested;
        }

        public Builder requestIdToken(String serverClientId) {
            if (serverClientId == null || serverClientId.isEmpty()) {
                throw new IllegalArgumentException("serverClientId must not be empty");
            }
            this.serverClientId = serverClientId;
            return this;
        }

        public Builder requestEmail() {
            this.emailRequested = true;
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions(serverClientId, emailRequested);
        }
    }
}
