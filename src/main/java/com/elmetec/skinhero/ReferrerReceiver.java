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
        Pattern compile = Pattern.compile("opening_([0-9]+)");
        this.openingPattern = compile;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                String string = extras.getString("referrer");
                if (string != null) {
                    Log.w("referrer", string);
                    // find() accepts "opening_" anywhere in the referrer and keeps only the first
                    // match. The digits are stored as a string, so any length fits with no
                    // overflow. With no match, nothing is stored and no event is logged.
                    Matcher matcher = this.openingPattern.matcher(string);
                    if (matcher.find()) {
                        String group = matcher.group(1);
                        Log.w("id", group);
                        Preferences.Companion.putString("referrer", group);
                        Analytics.Companion.logEvent(EventData.Companion.getREFERRAL_ADDED_EVENT());
                    }
                }
            }
        }
    }
}
