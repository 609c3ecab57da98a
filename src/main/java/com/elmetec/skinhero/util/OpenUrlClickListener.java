/*
 * Dialog button listener that opens the overview URL from AppConstants in a view intent, started
 * from the context captured at construction.
 */
package com.elmetec.skinhero.util;

import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.net.Uri;

final class OpenUrlClickListener implements OnClickListener {
    final Context context;

    OpenUrlClickListener(Context context) {
        this.context = context;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        // The URL is read at click time, not when the listener is built.
        this.context.startActivity(new Intent("android.intent.action.VIEW").setData(Uri.parse(AppConstants.Companion.getOverviewUrl())));
    }
}
