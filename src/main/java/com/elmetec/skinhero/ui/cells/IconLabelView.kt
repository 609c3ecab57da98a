/*
 * Draws a fixed-height row of white, bold, single-line text with an optional left icon, as a
 * FrameLayout around one TextView. The constructor fixes all styling and margins, setTextAndIcon
 * changes the text and icon later, and onMeasure overrides the height the parent offers.
 */
package com.elmetec.skinhero.ui.cells

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.VectorDrawable
import android.os.Build
import android.support.v4.content.ContextCompat
import android.util.TypedValue
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView
import com.elmetec.skinhero.util.UiUtils

class IconLabelView(context: Context) : FrameLayout(context) {
    private val label = TextView(context)

    init {
        label.setTextColor(0xffffffff.toInt())
        label.setTypeface(null, Typeface.BOLD)
        label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
        label.setSingleLine(true)
        label.setLines(1)
        label.maxLines = 1
        label.compoundDrawablePadding = UiUtils.dpToPxCeil(17)
        label.gravity = Gravity.START or Gravity.CENTER_VERTICAL
        // Label fills the width and wraps its height, with 16dp side margins.
        val param = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP or Gravity.START)
        param.setMargins(UiUtils.dpToPxCeil(16), 0, UiUtils.dpToPxCeil(16), 0)
        addView(label, param)
    }

    @SuppressLint("ResourceType")
    fun setTextAndIcon(text: String, resId: Int) {
        label.text = text
        // A zero resId skips the icon step, so a drawable from an earlier call stays in place.
        if (resId != 0) {
            // The drawable is cast to VectorDrawable on API 21 and up and to BitmapDrawable below;
            // a failed lookup or cast is only printed, leaving the new text with no new icon.
            try {
                if (Build.VERSION.SDK_INT >= 21)
                    label.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(context, resId) as VectorDrawable, null, null, null)
                else
                    label.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(context, resId) as BitmapDrawable, null, null, null)
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Width keeps the parent's size but is made exact, and height is always dpToPxCeil(48),
        // whatever the parent asked.
        super.onMeasure(MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(UiUtils.dpToPxCeil(48), MeasureSpec.EXACTLY))
    }
}
