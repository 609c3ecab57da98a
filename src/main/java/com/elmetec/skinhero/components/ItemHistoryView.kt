/*
 * Builds the whole page in init, top to bottom in the order the views are added: logo, items
 * pager, payment info, then the send-again button. The four views are exposed as vals so the owner
 * can fill them with a box's data and attach the button's click. The layout itself holds no data.
 */
package com.elmetec.skinhero.components

import android.content.Context
import android.graphics.Color
import android.support.v4.content.ContextCompat
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import com.elmetec.skinhero.R
import com.elmetec.skinhero.views.ItemPagerView
import com.elmetec.skinhero.views.LogoBoxView
import com.elmetec.skinhero.views.PaymentInfoView
import com.elmetec.skinhero.views.itemPager
import com.elmetec.skinhero.views.logoBoxView
import org.jetbrains.anko._LinearLayout
import org.jetbrains.anko.button
import org.jetbrains.anko.dip
import org.jetbrains.anko.padding
import org.jetbrains.anko.textColor

/**
 * One page of the referral history: a referred box with its logo and items, what it paid, and a
 * button to send the box again.
 */
class ItemHistoryView(context: Context) : _LinearLayout(context) {
    val logoView: LogoBoxView
    val itemsPager: ItemPagerView
    val payment: PaymentInfoView
    val sendAgain: Button

    init {
        orientation = LinearLayout.VERTICAL
        gravity = Gravity.CENTER_HORIZONTAL
        // 16dp of padding on every side.
        padding = dip(16)

        // The logo keeps its natural size and is centred by the layout's horizontal gravity.
        logoView = logoBoxView {
            layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }

        itemsPager = itemPager {
            layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }

        // Built directly and then added, unlike its siblings, with the full width.
        payment = PaymentInfoView(context)
        addView(payment, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))

        sendAgain = button {
            // A 60dp-tall button spanning the full width, 8dp below the payment info.
            layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dip(60)).apply {
                topMargin = dip(8)
            }
            gravity = Gravity.CENTER
            textColor = Color.WHITE
            // The text size is in dip, so it does not follow the user's font-scale setting.
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
            background = ContextCompat.getDrawable(context, R.drawable.button_main)
            setText(R.string.send_again)
        }
    }
}
