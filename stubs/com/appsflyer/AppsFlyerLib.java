/*
 * Stand-in for the AppsFlyer attribution SDK entry point (com.appsflyer.AppsFlyerLib).
 * Why: the AppsFlyer SDK is not pulled into this build (it is not served from Maven Central here),
 * and attribution would report installs to AppsFlyer's servers, which this rebuild never contacts.
 * Only what the app calls is here:
 *   ui/LaunchActivity.kt  startTracking(application, devKey)
 *   ui/LoginScreen.kt     setCustomerUserId(id)
 *   models/DeviceInfo.kt  getAppsFlyerUID(context)
 * The device uid is made once and kept in the app's SharedPreferences; calls are logged only.
 */
package com.appsflyer;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.security.SecureRandom;

public final class AppsFlyerLib {
    private static final String TAG = "AppsFlyerLib";
    private static final String PREFS = "com.appsflyer.local";
    private static final String KEY_UID = "af_uid";
    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();

    private String devKey;
    private String customerUserId;

    private AppsFlyerLib() {
    }

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    /** Records the dev key; no install or session is reported anywhere but the log. */
    public synchronized void startTracking(Application application, String key) {
        devKey = key;
        Log.i(TAG, "startTracking devKey=" + key + " uid=" + getAppsFlyerUID(application));
    }

    /** Links later events to the app's own user id; null clears it. */
    public synchronized void setCustomerUserId(String id) {
        // The stub only stores and logs the id, whereas the real SDK attaches it to the events it
        // reports.
        customerUserId = id;
        Log.i(TAG, "customerUserId=" + id);
    }

    /**
     * The device's AppsFlyer id: "millis-random", made on first use and stable afterwards
     * (kept in SharedPreferences). Never null.
     */
    public synchronized String getAppsFlyerUID(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        SharedPreferences prefs = app.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String uid = prefs.getString(KEY_UID, null);
        if (uid == null) {
            uid = System.currentTimeMillis() + "-" + (new SecureRandom().nextLong() >>> 1);
            prefs.edit().putString(KEY_UID, uid).apply();
        }
        return uid;
    }
}
