/*
 * A frame with a brown rectangle background and one centered white label that shows a price
 * through a string resource format. showMultipliedPrice scales the given amount by a fixed
 * multiplier of 100, stores the product in price and shows it; showPrice and setPrice format the
 * number as given and leave price unchanged. The $default helper fills omitted arguments from a
 * bit mask, and the constructor uses it to show a price of 0 with R.string.price_text right away.
 */
package com.elmetec.skinhero.ui.cells;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elmetec.skinhero.R;

import org.jetbrains.anko.AnkoFactoriesSdk15View;
import org.jetbrains.anko.CustomViewPropertiesKt;
import org.jetbrains.anko.DimensionsKt;
import org.jetbrains.anko.Sdk15PropertiesKt;
import org.jetbrains.anko._FrameLayout;
import org.jetbrains.anko.internals.AnkoInternals;

public final class PriceView extends _FrameLayout {
    private final TextView priceText;
    /**
     * Fixed at 100 in the constructor; price holds the multiplied value, not the amount passed in.
     */
    private final int multiplier;
    private int price;

    public final TextView getPriceTextView() {
        return priceText;
    }

    public final int getMultiplier() {
        return multiplier;
    }

    public final int getPriceValue() {
        return price;
    }

    public final void setPriceValue(int price) {
        this.price = price;
    }

    /**
     * Bit 1 of defaultsMask replaces price with 0 and bit 2 replaces pattern with
     * R.string.price_text, ignoring the passed values for set bits. Example: mask 3 shows 100 × 0
     * = 0 with the default pattern, and mask 2 with price 5 shows 500.
     */
    public static void showMultipliedPrice$default(PriceView view, int price, int pattern, int defaultsMask, Object marker) {
        if ((defaultsMask & 1) != 0) {
            price = 0;
        }

        if ((defaultsMask & 2) != 0) {
            pattern = R.string.price_text;
        }

        view.showMultipliedPrice(price, pattern);
    }

    public final void showMultipliedPrice(int price, int pattern) {
        // Plain int multiplication, e.g. 7 is stored and shown as 700; inputs above
        // Integer.MAX_VALUE / 100 wrap around.
        this.price = this.multiplier * price;
        // pattern is a string resource id used as a format string with the multiplied price as its
        // only argument.
        this.priceText.setText(this.getResources().getString(pattern, this.price));
        this.priceText.setGravity(Gravity.CENTER);
        this.invalidate();
    }

    /**
     * Unlike showMultipliedPrice, this leaves the stored price untouched, so getPriceValue may not
     * match the text shown.
     */
    public final void showPrice(int price, int pattern) {
        this.priceText.setText(this.getResources().getString(pattern, price));
        this.priceText.setGravity(Gravity.CENTER);
        this.invalidate();
    }

    public final void setPrice(int price, int pattern) {
        showPrice(price, pattern);
    }

    /**
     * Shows count times the multiplier with R.string.price_text.
     */
    public static void showMultipliedPrice(PriceView view, int count) {
        showMultipliedPrice$default(view, count, 0, 2, null);
    }

    public PriceView(Context context) {
        super(context);
        this.multiplier = 100;

        // Create the price label through the view factory and attach it to this layout
        View view = (View) AnkoFactoriesSdk15View.INSTANCE.getTEXT_VIEW().invoke(AnkoInternals.INSTANCE.wrapContextIfNeeded(AnkoInternals.INSTANCE.getContext(this), 0));
        TextView textView = (TextView) view;

        FrameLayout.LayoutParams textParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        textParams.gravity = Gravity.CENTER;
        // 16dp padding on every side keeps the label text away from the background's edges.
        textView.setPadding(DimensionsKt.dip(textView.getContext(), 16), DimensionsKt.dip(textView.getContext(), 16), DimensionsKt.dip(textView.getContext(), 16), DimensionsKt.dip(textView.getContext(), 16));
        textView.setLayoutParams(textParams);
        Sdk15PropertiesKt.setTextColor(textView, Color.WHITE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0F);
        AnkoInternals.INSTANCE.addView(this, view);
        this.priceText = (TextView) view;

        // WRAP_CONTENT wide and MATCH_PARENT tall with a 152dp minimum width; a parent that adds
        // this view with its own params replaces these.
        FrameLayout.LayoutParams ownParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT);
        this.setMinimumWidth(DimensionsKt.dip(this.getContext(), 152));
        this.setLayoutParams(ownParams);

        Drawable background = ContextCompat.getDrawable(context, R.drawable.back_brown_rect);
        CustomViewPropertiesKt.setBackgroundDrawable(this, background);
        showMultipliedPrice$default(this, 0, 0, 3, null);
    }
}
