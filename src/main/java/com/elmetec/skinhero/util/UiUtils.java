/*
 * Helpers for views and display units. One makes a substring of a TextView clickable, one builds a
 * resource URI string, and three convert dp values to pixels using the application's display
 * density.
 */
package com.elmetec.skinhero.util;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.elmetec.skinhero.MBApp;

public final class UiUtils {
    /**
     * Underlines the part of text that matches linkText and makes it clickable.
     */
    public static final void makeTextClickable(final TextView textView, String text, String linkText, final View.OnClickListener onClickListener) {
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(textView, "textView");
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(text, "text");
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(linkText, "linkText");
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(onClickListener, "onClickListener");
        SpannableString spannableString = new SpannableString(text);

        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint textPaint) {
                kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(textPaint, "ds");
                super.updateDrawState(textPaint);
                textPaint.setUnderlineText(true);
            }

            @Override
            public void onClick(View view) {
                kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(view, "textView");
                // Calls the listener with the captured textView, not the view argument.
                onClickListener.onClick(textView);
            }
        };
        // Finds the first case-sensitive match. linkText must occur in text, since a result of -1
        // gives setSpan an invalid range.
        int start = kotlin.text.StringsKt.indexOf(spannableString.toString(), linkText, 0, false);

        // The span covers linkText.length() characters from start; with start 7 and "terms" it
        // spans 7 to 12.
        spannableString.setSpan(clickableSpan, start, linkText.length() + start, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spannableString);
        // LinkMovementMethod is what routes touches to the ClickableSpan; without it the link
        // would not respond.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public static final String getResourceUri(int resId) {
        // getResourceUri(42) returns "res:/42".
        return "res:/" + resId;
    }

    public static final float dpToPxFloat(float dp) {
        // With density 2.625, 10 dp gives 26.25, rounded up to 27.0.
        return (float) Math.ceil((double) dp * MBApp.Companion.getApplication().getResources().getDisplayMetrics().density);
    }

    public static final int dpToPx(int dp) {
        // Truncates: with density 2.625, 10 dp gives 26.
        return (int) (MBApp.Companion.getApplication().getResources().getDisplayMetrics().density * ((float) dp));
    }

    public static final int dpToPxCeil(int dp) {
        // Rounds up: with density 2.625, 10 dp gives 27.
        return (int) Math.ceil((double) dp * MBApp.Companion.getApplication().getResources().getDisplayMetrics().density);
    }
}
