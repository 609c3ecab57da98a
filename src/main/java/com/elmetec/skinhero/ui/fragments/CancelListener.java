/*
 * Closes the dialog whose button was clicked; one shared stateless instance serves as the
 * recreate-confirmation cancel button.
 */
package com.elmetec.skinhero.ui.fragments;

import android.content.DialogInterface;

final class CancelListener implements DialogInterface.OnClickListener {
    public static final CancelListener INSTANCE = new CancelListener();

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
