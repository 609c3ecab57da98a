/*
 * Stand-in for com.google.android.gms.auth.api.signin.GoogleSignInAccount.
 * Why: the Google sign-in service is not rebuilt here, so play-services-auth (and the
 * play-services-base / -basement it needs) is left off the class path and these stand-ins take
 * its place; see GoogleSignInApi for how the local account signs in.
 * Caller: social/GoogleLoginProvider.kt handleSignInResult reads acct.id, acct.idToken, acct.photoUrl.
 */
package com.google.android.gms.auth.api.signin;

import android.net.Uri;

/** The signed-in account: its id, id token (if requested) and photo (none for the local account). */
public final class GoogleSignInAccount {
    private final String id;
    private final String idToken;
    private final Uri photoUrl;

    /**
     * Only the id, id token and photo are kept here; the real account also gives the e-mail and
     * display name.
     */
    GoogleSignInAccount(String id, String idToken, Uri photoUrl) {
        this.id = id;
        this.idToken = idToken;
        this.photoUrl = photoUrl;
    }

    public String getId() {
        return id;
    }

    public String getIdToken() {
        return idToken;
    }

    public Uri getPhotoUrl() {
        return photoUrl;
    }
}
