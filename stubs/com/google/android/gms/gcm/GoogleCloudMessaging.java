/*
 * Stand-in for Google Cloud Messaging (com.google.android.gms.gcm.GoogleCloudMessaging).
 * Why: play-services-gcm is not served by Maven Central, and this rebuild has no push service.
 * The app only reads the scope constant it passes to InstanceID.getToken
 * (ui/activities/LoginActivity.kt), so that constant is all there is.
 */
package com.google.android.gms.gcm;

import com.google.android.gms.iid.InstanceID;

public final class GoogleCloudMessaging {
    /** Scope for a messaging token; the same value as {@link InstanceID#INSTANCE_ID_SCOPE}. */
    public static final String INSTANCE_ID_SCOPE = InstanceID.INSTANCE_ID_SCOPE;

    /**
     * No instances; the real class offers getInstance, register and send.
     */
    private GoogleCloudMessaging() {
    }
}
