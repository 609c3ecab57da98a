/*
 * Base for social login providers: subclasses start a login and handle the activity result, then
 * report the outcome to the listener registered through setListener.
 */
package com.elmetec.skinhero.social;

import android.content.Intent;

public abstract class SocialLoginProvider {
    private SocialLoginListener listener;

    public interface SocialLoginListener {
        void onLoginCancelled();

        void onLoginFailed(String message);

        void onLoginSuccess(SocialUser socialUser);
    }

    public abstract void login();

    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);

    public final void setListener(SocialLoginListener listener) {
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(listener, "listener");
        this.listener = listener;
    }

    protected final SocialLoginListener getListener() {
        // Returns null until setListener has been called.
        return this.listener;
    }
}
