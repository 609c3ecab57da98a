/*
 * Builds a 48dp-tall row holding one bold, white, single-line label, with an optional icon drawn
 * at the start of the text. The constructor sets up the label's style, and callers then fill in
 * the content through setTextAndIcon.
 */
package com.elmetec.skinhero.ui.cells2;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elmetec.skinhero.util.UiUtils;

public final class IconTextView extends FrameLayout {

    private final TextView label;

    public IconTextView(Context context) {
        super(context);
        this.label = new TextView(context);
        label.setTextColor(Color.WHITE);
        label.setTypeface(null, Typeface.BOLD);
        label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0f);
        label.setSingleLine(true);
        label.setLines(1);
        label.setMaxLines(1);
        // A 34dp gap separates the compound icon from the text.
        label.setCompoundDrawablePadding(UiUtils.dpToPxCeil(34));
        label.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 8388659);
        // 16dp side margins keep both the text and the icon away from the row's edges.
        params.setMargins(UiUtils.dpToPxCeil(16), 0, UiUtils.dpToPxCeil(16), 0);
        addView(label, params);
    }

    public final void setTextAndIcon(String text, int resId) {
        label.setText(text);

        Drawable drawable;


        // A zero id skips the icon step entirely. Any drawable set by an earlier call therefore
        // stays visible next to the new text.
        if (resId != 0) {
            try {
                drawable = ContextCompat.getDrawable(getContext(), resId);
                label.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            } catch (Throwable ex) {
                ex.printStackTrace();
            }
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height ignores the parent's spec and the label's content: it is always 48dp. The
        // width takes the parent's size exactly.
        super.onMeasure(MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(UiUtils.dpToPxCeil(48), MeasureSpec.EXACTLY));
    }
}
