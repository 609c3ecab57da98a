package com.elmetec.skinhero.social;

import android.content.Intent;

/**
 * Base for a login method; subclasses report results through getListener().
 */
public abstract class SocialLoginProvider {
    private SocialLoginListener listener;

    public interface SocialLoginListener {
        void onLoginCancelled();

        void onLoginFailed(String str);

        void onLoginSuccess(SocialUser socialUser);
    }

    /**
     * Starts the login flow; the outcome arrives through the listener, not a return value.
     */
    public abstract void login();

    public abstract void onActivityResult(int i, int i2, Intent intent);

    public final void setListener(SocialLoginListener socialLoginListener) {
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(socialLoginListener, "lister");
        this.listener = socialLoginListener;
    }

    /**
     * Holds the listener from the most recent setListener call.
     */
    protected final SocialLoginListener getListener() {
        return this.listener;
    }
}
