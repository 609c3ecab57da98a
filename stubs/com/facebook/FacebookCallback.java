/*
 * Stand-in for com.facebook.FacebookCallback.
 * Why: the Facebook sign-in service is not rebuilt here, so facebook-login / facebook-common are
 * not on the class path, and this interface is not in facebook-core 4.42.0 (checked with unzip -l
 * of its classes.jar). The real facebook-core supplies CallbackManager, AccessToken and
 * FacebookException, which are used as they are. Caller: social/FacebookLoginProvider.kt, which
 * implements it for LoginResult and registers it with LoginManager.registerCallback.
 */
package com.facebook;

/** Receives the outcome of a Facebook operation: exactly one of the three calls. */
public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
