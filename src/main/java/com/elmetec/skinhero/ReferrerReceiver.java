/*
 * Reads the "referrer" extra from an incoming broadcast and looks for the pattern "opening_"
 * followed by digits. When it matches, it saves the digits to preferences under "referrer" and
 * logs a referral analytics event.
 */
package com.elmetec.skinhero;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.elmetec.skinhero.models.EventData;
import com.elmetec.skinhero.util.Analytics;
import com.elmetec.skinhero.util.Preferences;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ReferrerReceiver extends BroadcastReceiver {
    private final Pattern openingPattern;

    public ReferrerReceiver() {
        this.openingPattern = Pattern.compile("opening_([0-9]+)");
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // If the intent, its extras or the referrer string is missing, the broadcast is ignored
        // and nothing is logged.
        if (intent != null) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                String referrer = extras.getString("referrer");
                if (referrer != null) {
                    Log.w("referrer", referrer);
                    Matcher matcher = this.openingPattern.matcher(referrer);
                    // find matches anywhere in the string, and only the first match is used; for
                    // "x=1&opening_42&opening_7" the stored id is "42".
                    if (matcher.find()) {
                        String openingId = matcher.group(1);
                        Log.w("id", openingId);
                        Preferences.Companion.putString("referrer", openingId);
                        Analytics.Companion.logEvent(EventData.Companion.getREFERRAL_ADDED_EVENT());
                    }
                }
            }
        }
    }
}
