package com.elmetec.skinhero.views;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elmetec.skinhero.R;

import org.a.a.s;

public final class ErrorView extends s {
    private final TextView errorText;
    private final TextView buttonReconnect;

    public ErrorView(Context context) {
        super(context);

        // Centres the children vertically. Orientation 1 stacks them top to bottom in the order
        // they are added.
        setGravity(16);
        setOrientation(1);
        setPadding(org.a.a.h.a(getContext(), 32),
                org.a.a.h.a(getContext(), 32),
                org.a.a.h.a(getContext(), 32),
                org.a.a.h.a(getContext(), 32));

        TextView errorTextView = (TextView) org.a.a.b_2.a_5.c().a(org.a.a.a.a_2.a.a(org.a.a.a.a_2.a.a(this), 0));
        LinearLayout.LayoutParams errorParams = new LinearLayout.LayoutParams(-1, -2);
        errorParams.gravity = 17;
        errorParams.bottomMargin = org.a.a.h.a(errorTextView.getContext(), 8);
        errorTextView.setLayoutParams(errorParams);
        errorTextView.setGravity(1);
        // Long messages are cut at two lines and centred horizontally within the full width.
        errorTextView.setMaxLines(2);
        org.a.a.i.a(errorTextView, 0xFFFFFFFF);
        errorTextView.setText(R.string.something_wrong);
        // Added before the reconnect text, so the message sits above it.
        org.a.a.a.a_2.a.a(this, errorTextView);
        this.errorText = errorTextView;

        TextView reconnectView = (TextView) org.a.a.b_2.a_5.c().a(org.a.a.a.a_2.a.a(org.a.a.a.a_2.a.a(this), 0));
        LinearLayout.LayoutParams reconnectParams = new LinearLayout.LayoutParams(-1, -2);
        reconnectParams.gravity = 17;
        reconnectView.setLayoutParams(reconnectParams);
        reconnectView.setMaxLines(1);
        reconnectView.setGravity(1);
        // The sky_blue colour sets this text apart from the white message above it.
        org.a.a.i.a(reconnectView, android.support.v4.b.b_2.c(context, R.color.sky_blue));
        reconnectView.setText(R.string.try_again);
        org.a.a.a.a_2.a.a(this, reconnectView);
        this.buttonReconnect = reconnectView;
    }

    public final TextView getButtonReconnect() {
        // A plain TextView. This class attaches no click handling to it.
        return this.buttonReconnect;
    }

    public final TextView getErrorText() {
        return this.errorText;
    }
}
