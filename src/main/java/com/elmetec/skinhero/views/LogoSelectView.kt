/*
 * Builds the logo-choosing screen as a padded vertical stack of a logo box, an item pager and two
 * 60dp buttons. Taps on the logo box and on the load button both go to chooseLogoDelegate, which
 * the owning code must set first. LinearLayout measures and places the children in order; onLayout
 * then moves the two buttons to fixed offsets from the bottom, so the pager's height does not
 * shift them.
 */
package com.elmetec.skinhero.views

import android.content.Context
import android.graphics.Color
import android.support.v4.content.ContextCompat
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.elmetec.skinhero.R
import org.jetbrains.anko._LinearLayout
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.button
import org.jetbrains.anko.dip
import org.jetbrains.anko.padding
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.textColor

class LogoSelectView(context: Context) : _LinearLayout(context) {
    val logoView: LogoBoxView
    val itemsPager: ItemPagerView
    val loadLogo: Button
    val nextButton: Button

    /**
     * Being lateinit, a tap on the logo box or the load button before this is assigned throws
     * UninitializedPropertyAccessException.
     */
    lateinit var chooseLogoDelegate : LogoSelectView.ChooseLogoDelegate

    interface ChooseLogoDelegate {
        fun chooseLogo()
    }

    init {
        logoView = logoBoxView {
            layoutParams = FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            )

            // Applied to the outer layout, not the logo box, so every child of the vertical stack
            // is centred horizontally.
            this@LogoSelectView.gravity = Gravity.CENTER_HORIZONTAL

            onClick {
                chooseLogoDelegate.chooseLogo()
            }
        }

        itemsPager = itemPager {
            layoutParams = FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }

        loadLogo = button {
            layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    dip(60)
            ).let {
                it.topMargin = dip(8)
                it
            }
            gravity = Gravity.CENTER
            textColor = Color.WHITE
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
            background = ContextCompat.getDrawable(context, R.drawable.button_main)
            onClick {
                chooseLogoDelegate.chooseLogo()
            }
            setText(R.string.load_logo)
        }

        nextButton = button {

            layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    dip(60)
            ).let {
                it.topMargin = dip(8)
                it
            }
            gravity = Gravity.CENTER
            textColor = Color.WHITE
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
            background = ContextCompat.getDrawable(context, R.drawable.button_main)
            setText(R.string.next)
        }
        this.layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        )
        orientation = LinearLayout.VERTICAL
        padding = dip(16)
        // toInt() converts the ARGB Long literal into the Int colour the setter takes.
        backgroundColor = 0xff775c49.toInt()
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)

        // Both buttons are pinned to the bottom edge.
        val top = height-dip(76)
        val left = dip(16)

        // The 60dp button ends at height - 16dp, matching the bottom padding, and left = 16dp
        // matches the side padding.
        nextButton.layout(left, top, left + nextButton.measuredWidth, top + nextButton.measuredHeight)

        // 144dp = 76dp + 60dp + 8dp, so the load button sits 8dp, its top margin, above the next
        // button.
        val topLoad = height-dip(144)

        loadLogo.layout(left, topLoad, left + loadLogo.measuredWidth, topLoad + nextButton.measuredHeight)
    }
}
