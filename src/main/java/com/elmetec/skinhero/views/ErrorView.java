/*
 * Builds a padded vertical column with a white error message above a sky-blue "try again" line,
 * both centred. The class sets no click handling of its own. Callers reach both text views through
 * the getters to change the message or to attach behaviour to the retry line.
 */
package com.elmetec.skinhero.views;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elmetec.skinhero.R;

import org.jetbrains.anko.AnkoFactoriesSdk15View;
import org.jetbrains.anko.DimensionsKt;
import org.jetbrains.anko.Sdk15PropertiesKt;
import org.jetbrains.anko._LinearLayout;
import org.jetbrains.anko.internals.AnkoInternals;

public final class ErrorView extends _LinearLayout {
    private final TextView errorText;
    private final TextView buttonReconnect;

    public ErrorView(Context context) {
        super(context);

        // Centres the children vertically. The vertical orientation stacks them top to bottom in
        // the order they are added.
        setGravity(Gravity.CENTER_VERTICAL);
        setOrientation(VERTICAL);
        // dip scales by screen density, so at density 2.0 each 32dp side becomes 64px.
        setPadding(DimensionsKt.dip(getContext(), 32),
                DimensionsKt.dip(getContext(), 32),
                DimensionsKt.dip(getContext(), 32),
                DimensionsKt.dip(getContext(), 32));

        // A theme id of 0 asks Anko for no theme wrapper, so the text view uses this layout's
        // context.
        TextView errorTextView = (TextView) AnkoFactoriesSdk15View.INSTANCE.getTEXT_VIEW().invoke(AnkoInternals.INSTANCE.wrapContextIfNeeded(AnkoInternals.INSTANCE.getContext(this), 0));
        LinearLayout.LayoutParams errorParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        errorParams.gravity = Gravity.CENTER;
        // This 8dp bottom margin is the only gap between the message and the retry line.
        errorParams.bottomMargin = DimensionsKt.dip(errorTextView.getContext(), 8);
        errorTextView.setLayoutParams(errorParams);
        errorTextView.setGravity(Gravity.CENTER_HORIZONTAL);
        // Long messages are cut at two lines, so the retry line below stays in place.
        errorTextView.setMaxLines(2);
        Sdk15PropertiesKt.setTextColor(errorTextView, 0xFFFFFFFF);
        errorTextView.setText(R.string.something_wrong);
        // The message is added before the retry line, and that order is what puts it on top.
        AnkoInternals.INSTANCE.addView(this, errorTextView);
        this.errorText = errorTextView;

        TextView reconnectView = (TextView) AnkoFactoriesSdk15View.INSTANCE.getTEXT_VIEW().invoke(AnkoInternals.INSTANCE.wrapContextIfNeeded(AnkoInternals.INSTANCE.getContext(this), 0));
        LinearLayout.LayoutParams reconnectParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        reconnectParams.gravity = Gravity.CENTER;
        reconnectView.setLayoutParams(reconnectParams);
        reconnectView.setMaxLines(1);
        reconnectView.setGravity(Gravity.CENTER_HORIZONTAL);
        // This colour comes from a resource, unlike the fixed white of the message.
        Sdk15PropertiesKt.setTextColor(reconnectView, ContextCompat.getColor(context, R.color.sky_blue));
        reconnectView.setText(R.string.try_again);
        AnkoInternals.INSTANCE.addView(this, reconnectView);
        this.buttonReconnect = reconnectView;
    }

    public final TextView getButtonReconnect() {
        return this.buttonReconnect;
    }

    public final TextView getErrorText() {
        return this.errorText;
    }
}
