/*
 * Builds a green payment banner: a bold, white, centred caption filling the width, with a small
 * help icon over its top-end corner, since FrameLayout draws later children above earlier ones.
 */
package com.elmetec.skinhero.views

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.elmetec.skinhero.R
import org.jetbrains.anko._FrameLayout
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageView
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView

class PaymentInfoView(context: Context) : _FrameLayout(context) {

    val infoText: TextView
    val buttonInfo: ImageView

    init {
        infoText = textView {
            layoutParams = FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            )

            // Horizontal padding is twice the vertical 16dp, leaving 32dp at each side of the
            // centred text.
            setPadding(dip(16 * 2), dip(16), dip(16 * 2), dip(16))
            gravity = Gravity.CENTER
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
            setTypeface(null, Typeface.BOLD)
            textColor = Color.WHITE
            setText(R.string.payments)
        }

        buttonInfo = imageView {
            // A 28dp square icon, anchored top-end with 8dp margins so it stays inset from the
            // banner's corner.
            layoutParams = FrameLayout.LayoutParams(
                    dip(28),
                    dip(28)
            ).let {it.gravity = Gravity.TOP or Gravity.END
                it.topMargin = dip(8)
                it.rightMargin = dip(8)
                it
            }
            onClick {
            }
            setImageResource(R.drawable.ic_help_outline_white_24dp)
        }

        // The drawable supplies the banner's background in place of a plain colour.
        backgroundResource = R.drawable.back_green_rect
    }
}
