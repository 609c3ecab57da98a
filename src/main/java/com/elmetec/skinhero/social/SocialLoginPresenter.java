/*
 * Turns a callback-style social login into an Observable. useGoogleLogin or useFacebookLogin picks
 * a provider and registers this presenter as its listener. login then creates a fresh
 * PublishSubject, starts the provider, and returns the subject. The provider's success, cancel and
 * failure callbacks complete or fail that subject. Calling login or any callback before a provider
 * or subject is set throws an uninitialized-property exception.
 */
package com.elmetec.skinhero.social;

import android.app.Activity;

import io.reactivex.Observable;

public final class SocialLoginPresenter implements SocialLoginProvider.SocialLoginListener {
    private final Activity activity;
    public SocialLoginProvider socialLogin;
    /**
     * Replaced on every login call, so a subject returned earlier gets no further events.
     */
    private io.reactivex.subjects.PublishSubject<SocialUser> userSubscriber;

    @Override
    public void onLoginCancelled() {
        io.reactivex.subjects.PublishSubject<SocialUser> subscriber = this.userSubscriber;
        if (subscriber == null) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("userSubscriber");
        }
        // A cancel completes the stream without a value, so subscribers see an empty result rather
        // than an error.
        subscriber.onComplete();
    }

    @Override
    public void onLoginSuccess(SocialUser socialUser) {
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(socialUser, "socialUser");
        io.reactivex.subjects.PublishSubject<SocialUser> subscriber = this.userSubscriber;
        if (subscriber == null) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("userSubscriber");
        }
        // Success emits the user and then completes, so a subscriber gets exactly one value.
        subscriber.onNext(socialUser);
        io.reactivex.subjects.PublishSubject<SocialUser> subscriber2 = this.userSubscriber;
        if (subscriber2 == null) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("userSubscriber");
        }
        subscriber2.onComplete();
    }

    @Override
    public void onLoginFailed(String message) {
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(message, "message");
        io.reactivex.subjects.PublishSubject<SocialUser> subscriber = this.userSubscriber;
        if (subscriber == null) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("userSubscriber");
        }
        // Failure becomes an error carrying only the message text.
        subscriber.onError(new Throwable(message));
    }

    public final SocialLoginProvider getSocialLogin() {
        SocialLoginProvider socialLoginProvider = this.socialLogin;
        if (socialLoginProvider == null) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("socialLogin");
        }
        return socialLoginProvider;
    }

    public SocialLoginPresenter(Activity activity) {
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(activity, "activity");
        this.activity = activity;
    }

    public final SocialLoginPresenter useGoogleLogin() {
        // Replaces any earlier provider; that provider keeps its listener reference to this
        // presenter.
        this.socialLogin = new GoogleLoginProvider(this.activity);
        SocialLoginProvider socialLoginProvider = this.socialLogin;
        if (socialLoginProvider == null) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("socialLogin");
        }
        socialLoginProvider.setListener(this);
        return this;
    }

    public final SocialLoginPresenter useFacebookLogin() {
        this.socialLogin = new FacebookLoginProvider(this.activity);
        SocialLoginProvider socialLoginProvider = this.socialLogin;
        if (socialLoginProvider == null) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("socialLogin");
        }
        socialLoginProvider.setListener(this);
        return this;
    }

    public final Observable<SocialUser> login() {
        io.reactivex.subjects.PublishSubject<SocialUser> subject = io.reactivex.subjects.PublishSubject.create();
        kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(subject, "PublishSubject.create()");
        // The subject is stored before provider.login() runs so that callbacks triggered by the
        // provider find it.
        this.userSubscriber = subject;
        SocialLoginProvider socialLoginProvider = this.socialLogin;
        if (socialLoginProvider == null) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("socialLogin");
        }
        socialLoginProvider.login();
        io.reactivex.subjects.PublishSubject<SocialUser> subscriber = this.userSubscriber;
        if (subscriber == null) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("userSubscriber");
        }
        return subscriber;
    }
}
