/*
 * Shows a coin count as bold white 18dp text with a coin icon after it. The text is chosen only in
 * the constructor, and updateAvailability changes only the opacity, so a new balance must be
 * pushed in with setText from outside.
 */
package com.elmetec.skinhero.views;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.elmetec.skinhero.R;
import com.elmetec.skinhero.models.LoginData;
import com.elmetec.skinhero.models.UserProfile;
import com.elmetec.skinhero.providers.ProviderManager;
import com.elmetec.skinhero.util.Preferences;

import org.jetbrains.anko.DimensionsKt;
import org.jetbrains.anko.Sdk15PropertiesKt;

public final class CoinCounterView extends TextView {

    public CoinCounterView(Context context) {
        super(context);

        // When this preference read returns true (true is also its second argument), a fixed
        // "1000" is shown and no login data is read.
        if (Preferences.Companion.getBoolean("first_box_created", true)) {
            setText("1000");
        } else {
            LoginData instance = LoginData.Companion.getInstance();
            UserProfile user;
            Long balanceAsString;
            String balance = null;
            // Each link in this chain may be null, and if any is, balance stays null and
            // setText(null) leaves the view empty; a balance of 250 shows as "250".
            if (instance != null && (user = instance.getUser()) != null && (balanceAsString = user.getBalanceAsString()) != null) {
                balance = String.valueOf(balanceAsString.longValue());
            }
            setText(balance);
        }
        Sdk15PropertiesKt.setTextColor(this, 0xFFFFFFFF);
        setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        setCompoundDrawablePadding(DimensionsKt.dip(getContext(), 16));
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18F);
        setTypeface(null, Typeface.BOLD);
        setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(context, R.drawable.ic_coin), null);
    }


    // Dims the counter while the provider is unavailable.
    public final void updateAvailability(ProviderManager manager) {
        // A null manager counts as available and gives full opacity.
        if (manager != null && !manager.getTapjoyProvider().isAvailable()) {
            setAlpha(0.5f);
        } else {
            setAlpha(1f);
        }

    }
}
