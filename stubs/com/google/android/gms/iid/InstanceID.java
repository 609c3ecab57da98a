/*
 * Stand-in for Google Play services Instance ID (com.google.android.gms.iid.InstanceID).
 * Why: play-services-iid / -gcm are not served by Maven Central, and the token service behind
 * them is not rebuilt here. Callers (ui/LoginScreen.kt, ui/activities/LoginActivity.kt) call
 * getInstance(context).getToken(senderId, scope) to send a push token with the login request.
 * Here the instance id is a random id made once and kept in the app's SharedPreferences, and a
 * token is made once per (sender, scope) from it and kept there too, so repeated calls agree.
 */
package com.google.android.gms.iid;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;
import java.security.SecureRandom;

public final class InstanceID {
    /** Scope for a messaging (GCM) token. */
    public static final String INSTANCE_ID_SCOPE = "GCM";

    private static final String PREFS = "com.google.android.gms.iid.local";
    private static final String KEY_ID = "id";
    private static InstanceID instance;

    private final SharedPreferences prefs;

    private InstanceID(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    public static synchronized InstanceID getInstance(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context is null");
        }
        if (instance == null) {
            Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            instance = new InstanceID(app.getSharedPreferences(PREFS, Context.MODE_PRIVATE));
        }
        return instance;
    }

    /**
     * Token that lets authorizedEntity (a sender id) reach this app instance for scope; made on
     * the first call and returned unchanged afterwards. Declared like a blocking network call.
     */
    public synchronized String getToken(String authorizedEntity, String scope) throws IOException {
        if (authorizedEntity == null || authorizedEntity.isEmpty() || scope == null || scope.isEmpty()) {
            throw new IOException("INVALID_PARAMETERS");
        }
        String key = "token|" + authorizedEntity + "|" + scope;
        String token = prefs.getString(key, null);
        if (token == null) {
            // The token is made here rather than by the token service: 16 hex characters of
            // instance id, a colon, then 32 random hex characters, 49 characters in all.
            token = id() + ":" + randomHex(16);
            prefs.edit().putString(key, token).apply();
        }
        return token;
    }

    /**
     * The real class exposes this id through getId(); here it is private and made when the first
     * token is.
     */
    private String id() {
        String id = prefs.getString(KEY_ID, null);
        if (id == null) {
            id = randomHex(8);
            prefs.edit().putString(KEY_ID, id).apply();
        }
        return id;
    }

    private static String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        new SecureRandom().nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }
}
