package com.elmetec.skinhero.social;

import android.app.Activity;

import b.a.n;

/**
 * Wraps a SocialLoginProvider and turns its listener callbacks into a stream of SocialUser.
 */
public final class SocialLoginPresenter implements SocialLoginProvider.SocialLoginListener {
    private final Activity activity;
    public SocialLoginProvider socialLogin;
    private b.a.k.a_2<SocialUser> userSubscriber;

    /**
     * Cancellation completes the stream with no value.
     */
    @Override
    public void onLoginCancelled() {
        b.a.k.a_2<SocialUser> subscriber = this.userSubscriber;
        if (subscriber == null) {
            c.d.b.d_2.b("userSubscriber");
        }
        subscriber.onComplete();
    }

    @Override
    public void onLoginSuccess(SocialUser socialUser) {
        c.d.b.d_2.b(socialUser, "socialUser");
        b.a.k.a_2<SocialUser> subscriber = this.userSubscriber;
        if (subscriber == null) {
            c.d.b.d_2.b("userSubscriber");
        }
        subscriber.onNext(socialUser);
        b.a.k.a_2<SocialUser> subscriber2 = this.userSubscriber;
        if (subscriber2 == null) {
            c.d.b.d_2.b("userSubscriber");
        }
        subscriber2.onComplete();
    }

    @Override
    public void onLoginFailed(String str) {
        c.d.b.d_2.b(str, "message");
        b.a.k.a_2<SocialUser> subscriber = this.userSubscriber;
        if (subscriber == null) {
            c.d.b.d_2.b("userSubscriber");
        }
        subscriber.onError(new Throwable(str));
    }

    public final SocialLoginProvider getSocialLogin() {
        SocialLoginProvider socialLoginProvider = this.socialLogin;
        if (socialLoginProvider == null) {
            c.d.b.d_2.b("socialLogin");
        }
        return socialLoginProvider;
    }

    public SocialLoginPresenter(Activity activity) {
        c.d.b.d_2.b(activity, "activity");
        this.activity = activity;
    }

    /**
     * Replaces any previous provider; the last use*Login call decides which one login() uses.
     */
    public final SocialLoginPresenter useGoogleLogin() {
        this.socialLogin = new GoogleLoginProvider(this.activity);
        SocialLoginProvider socialLoginProvider = this.socialLogin;
        if (socialLoginProvider == null) {
            c.d.b.d_2.b("socialLogin");
        }
        socialLoginProvider.setListener(this);
        return this;
    }

    public final SocialLoginPresenter useFacebookLogin() {
        this.socialLogin = new FacebookLoginProvider(this.activity);
        SocialLoginProvider socialLoginProvider = this.socialLogin;
        if (socialLoginProvider == null) {
            c.d.b.d_2.b("socialLogin");
        }
        socialLoginProvider.setListener(this);
        return this;
    }

    /**
     * Creates a new subject on each call, so streams returned by earlier calls get no further
     * events.
     */
    public final n<SocialUser> login() {
        b.a.k.a_2<SocialUser> subject = b.a.k.a_2.a();
        c.d.b.d_2.a(subject, "PublishSubject.create()");
        this.userSubscriber = subject;
        SocialLoginProvider socialLoginProvider = this.socialLogin;
        if (socialLoginProvider == null) {
            c.d.b.d_2.b("socialLogin");
        }
        // The provider starts before the caller subscribes; a result reported from inside login()
        // arrives before any subscriber exists.
        socialLoginProvider.login();
        b.a.k.a_2<SocialUser> subscriber = this.userSubscriber;
        if (subscriber == null) {
            c.d.b.d_2.b("userSubscriber");
        }
        return (n) subscriber;
    }
}
