/*
 * Carries the login tokens and optional instance id given by the caller, together with device data
 * read once in the constructor: the Android ID, a saved advertising_id preference and the app
 * version. Building one needs the MBApp application to be available. Later changes to those
 * sources do not update an existing request.
 */
package com.elmetec.skinhero.models;

import android.annotation.SuppressLint;
import android.provider.Settings;

import com.elmetec.skinhero.MBApp;
import com.elmetec.skinhero.util.AppConstants;
import com.elmetec.skinhero.util.Preferences;

import kotlin.jvm.internal.DefaultConstructorMarker;

public class AuthRequest {
    private final String fbToken;
    private final String gToken;
    @SuppressLint({"HardwareIds"})
    private final String androidId;
    private final String instanceId;
    private final String advertisingId;
    private final int clientVersion;

    public AuthRequest(String fbToken, String gToken) {
        // instanceId stays null on this path.
        this(fbToken, gToken, null);
    }

    public AuthRequest(String fbToken, String gToken, String instanceId) {
        this.fbToken = fbToken;
        this.gToken = gToken;
        this.instanceId = instanceId;
        // Reads the android_id secure setting through the application's content resolver.
        androidId = Settings.Secure.getString(MBApp.Companion.getApplication().getContentResolver(), "android_id");
        advertisingId = Preferences.Companion.getString("advertising_id");
        clientVersion = AppConstants.Companion.getAppVersion();
    }

    // instanceId defaults to null when bit 4 of the mask is set
    public /* synthetic */ AuthRequest(String fbToken, String gToken, String instanceId, int mask, DefaultConstructorMarker marker) {
        // When that mask bit is set, null replaces whatever instanceId was passed.
        this(fbToken, gToken, (mask & 4) != 0 ? (String) null : instanceId);
    }

    public final String getFbToken() {
        return this.fbToken;
    }

    public final String getGToken() {
        return this.gToken;
    }

    public final String getInstanceId() {
        return this.instanceId;
    }

    public final String getAndroidId() {
        return this.androidId;
    }

    public final String getAdvertisingId() {
        return this.advertisingId;
    }

    public final int getClientVersion() {
        return this.clientVersion;
    }
}
