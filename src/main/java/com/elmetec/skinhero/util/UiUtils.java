package com.elmetec.skinhero.util;

import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.elmetec.skinhero.MBApp;

/**
 * Text and density helpers; the density helpers read the application's display metrics.
 */
public final class UiUtils {
    /**
     * Underlines the part of str that matches str2 and makes it clickable.
     */
    public static final void makeTextClickable(final TextView textView, String str, String str2, final View.OnClickListener onClickListener) {
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(textView, "$receiver");
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(str, "s");
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(str2, "s1");
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(onClickListener, "o");
        SpannableString spannableString = new SpannableString(str);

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
                // Passes the TextView to onClickListener, not the view given to the span.
                onClickListener.onClick(textView);
            }
        };
        int start = kotlin.text.StringsKt.indexOf((CharSequence) spannableString.toString(), str2, 0, false);

        // The span covers str2.length() characters from start; with start 7 and "terms" it spans 7
        // to 12.
        spannableString.setSpan(clickableSpan, start, str2.length() + start, 33);
        textView.setText(spannableString);
        // Without LinkMovementMethod the TextView does not deliver clicks to the span.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public static final String getResourceUri(int i) {
        // For example, 5 gives "res:/5".
        return "res:/" + i;
    }

    public static final float dpToPxFloat(float f) {
        return (float) Math.ceil((double) f * MBApp.Companion.getApplication().getResources().getDisplayMetrics().density);
    }

    public static final int dpToPx(int i) {
        // Truncates: at density 1.5, 3 dp gives 4.5 and returns 4; dpToPxCeil returns 5.
        return (int) (MBApp.Companion.getApplication().getResources().getDisplayMetrics().density * ((float) i));
    }

    public static final int dpToPxCeil(int i) {
        return (int) Math.ceil((double) i * MBApp.Companion.getApplication().getResources().getDisplayMetrics().density);
    }
}
