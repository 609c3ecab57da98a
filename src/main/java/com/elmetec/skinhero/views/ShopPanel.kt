/*
 * Builds a vertical brown panel holding a logo box, a price bar with its refresh button hidden,
 * and two rows of two buttons each. Every button forwards its tap to the ShopListener stored in
 * delegateReadyBox. The constructor adds the children in stacking order, then onLayout moves both
 * button rows to the bottom of the panel. delegateReadyBox must be assigned before the first tap.
 */
package com.elmetec.skinhero.views

import android.content.Context
import android.support.v4.content.ContextCompat
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.elmetec.skinhero.R
import org.jetbrains.anko._LinearLayout
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.button
import org.jetbrains.anko.dip
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textResource

class ShopPanel(context: Context) : _LinearLayout(context) {
    /**
     * One callback per button; the mapping from each button to its callback is set in init.
     */
    interface ShopListener{
        fun onOpen()
        fun onSendToFriend()
        fun onGetCoins()
        fun onRecreate()
    }
    /**
     * lateinit, so a tap before this is assigned throws UninitializedPropertyAccessException
     * instead of being ignored.
     */
    lateinit var delegateReadyBox: ShopListener
    val logoView: LogoBoxView
    val priceRefresh: PriceBarView
    val buttonLayout: LinearLayout
    val buttonLayoutMore: LinearLayout

    init {
        logoView = LogoBoxView(context)
        val logoParams = FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        logoView.layoutParams = logoParams
        // Centers the wrap-content logo horizontally within the padded panel width.
        gravity = Gravity.CENTER_HORIZONTAL
        addView(logoView)

        priceRefresh = PriceBarView(context)
        FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT).apply {
            priceRefresh.layoutParams = this
        }
        // GONE removes the refresh button from measurement as well as from view, so it takes no
        // space in the bar.
        priceRefresh.refreshButton.visibility = View.GONE
        addView(priceRefresh)

        // Top row, 60dp tall: weightSum 2 with weight 1 on each button gives each half the width,
        // and the 8dp inner margins leave a 16dp gap between them.
        buttonLayout = linearLayout {
            layoutParams = LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, dip(60))
            weightSum = 2f
            orientation = LinearLayout.HORIZONTAL

            button {
                layoutParams = LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT).apply {
                    weight = 1f
                    rightMargin = dip(8)
                }
                gravity = Gravity.CENTER
                textColor = 0xffffffff.toInt()
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
                background = ContextCompat.getDrawable(context, R.drawable.button_main)
                onClick { delegateReadyBox.onOpen() }
                textResource = R.string.open
            }

            button {
                layoutParams = LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT).apply {
                    weight = 1f
                    leftMargin = dip(8)
                }
                gravity = Gravity.CENTER
                textColor = 0xffffffff.toInt()
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
                background = ContextCompat.getDrawable(context, R.drawable.button_main)
                onClick { delegateReadyBox.onSendToFriend() }
                textResource = R.string.send_to_friend
            }
        }
        // Bottom row, also 60dp: both buttons carry 8dp margins on each side, use 12sp text and
        // the brown background.
        buttonLayoutMore = linearLayout {
            layoutParams = LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, dip(60))
            weightSum = 2f
            orientation = LinearLayout.HORIZONTAL

            button {
                layoutParams = LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT).apply {
                    weight = 1f
                    leftMargin = dip(8)
                    rightMargin = dip(8)
                }
                gravity = Gravity.CENTER
                textColor = 0xffffffff.toInt()
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
                background = ContextCompat.getDrawable(context, R.drawable.button_brown)
                onClick { delegateReadyBox.onGetCoins() }
                textResource = R.string.get_coins
            }

            button {
                layoutParams = LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT).apply {
                    weight = 1f
                    leftMargin = dip(8)
                    rightMargin = dip(8)
                }
                gravity = Gravity.CENTER
                textColor = 0xffffffff.toInt()
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
                background = ContextCompat.getDrawable(context, R.drawable.button_brown)
                onClick { delegateReadyBox.onRecreate() }
                textResource = R.string.recreate_n
            }
        }
        // The orientation is set after the children are added; this still works because it only
        // affects measure and layout, which run later.
        setOrientation(VERTICAL)
        // The 16dp padding here matches the start offset and the bottom spacing assumed in
        // onLayout.
        setPadding(dip(16),dip(16),dip(16),dip(16))
        backgroundColor = 0xff775c49.toInt()
        layoutParams = LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
    }
    // Pins both button rows to the bottom of the panel.
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        // super positions every child in stacking order first, and only the two rows are then
        // moved, so the logo and price bar keep their normal places.
        super.onLayout(changed, l, t, r, b)
        // The 60dp row height plus the 16dp bottom padding gives 76dp, so the bottom row's lower
        // edge sits on the padding line.
        var top = height - dip(76)
        // Equal to the left padding; the width comes from measurement, which for MATCH_PARENT is
        // the panel width minus 32dp of padding.
        val start = dip(16)
        buttonLayoutMore.let {
            it.layout(start, top, start + it.measuredWidth, top + it.measuredHeight)
        }
        // 76dp plus the 60dp row height plus an 8dp gap gives 144dp, which places the top row
        // directly above the bottom row.
        top = height - dip(144)
        buttonLayout.let {
            it.layout(start, top, start + it.measuredWidth, top + it.measuredHeight)
        }
    }
}
