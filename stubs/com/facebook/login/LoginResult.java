/*
 * Stand-in for com.facebook.login.LoginResult.
 * Why: the Facebook sign-in service is not rebuilt here (facebook-login is not on the class
 * path); see LoginManager in this folder. Caller: social/FacebookLoginProvider.kt reads
 * result.accessToken (userId, token) in handleLoginResult.
 */
package com.facebook.login;

import com.facebook.AccessToken;

/** What a successful login hands to the registered FacebookCallback: the new access token. */
public final class LoginResult {
    private final AccessToken accessToken;

    /**
     * The real LoginResult also holds recently granted and denied permissions.
     */
    public LoginResult(AccessToken accessToken) {
        this.accessToken = accessToken;
    }

    public AccessToken getAccessToken() {
        return accessToken;
    }
}
