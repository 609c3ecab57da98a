/*
 * Stateless dialog button listener that does nothing on click; showMessageDialog uses its shared
 * instance for the OK button.
 */
package com.elmetec.skinhero.util;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

final class NoOpClickListener implements OnClickListener {
    public static final NoOpClickListener instance = new NoOpClickListener();

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
    }
}
