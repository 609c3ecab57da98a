/*
 * Holds one AuthRequest under the name credentials, replaceable through the setter.
 */
package com.elmetec.skinhero.models;

import kotlin.jvm.internal.Intrinsics;

public final class AuthRequestWrapper {
    /**
     * Never null: the constructor and the setter both reject null through Intrinsics checks.
     */
    private AuthRequest credentials;

    public AuthRequestWrapper(AuthRequest authRequest) {
        Intrinsics.checkParameterIsNotNull(authRequest, "authRequest");
        this.credentials = authRequest;
    }

    public final AuthRequest getCredentials() {
        return this.credentials;
    }

    public final void setCredentials(AuthRequest authRequest) {
        Intrinsics.checkParameterIsNotNull(authRequest, "<set-?>");
        this.credentials = authRequest;
    }
}
