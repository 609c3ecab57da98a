/*
 * Stateless dialog button listener that dismisses its dialog; showResourceAlert in EventNotifier
 * uses its one shared instance.
 */
package com.elmetec.skinhero.util;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

final class DismissClickListener implements OnClickListener {
    public static final DismissClickListener instance = new DismissClickListener();

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
    }
}
