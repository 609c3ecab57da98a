/*
 * Closes the dialog whose button was clicked; its one stateless instance backs the OK button of
 * the not-enough-coins dialog.
 */
package com.elmetec.skinhero.ui.fragments;

import android.content.DialogInterface;

final class DismissListener implements DialogInterface.OnClickListener {
    public static final DismissListener INSTANCE = new DismissListener();

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
