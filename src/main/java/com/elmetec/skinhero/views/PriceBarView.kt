/*
 * Lays out a price cell, a coin cell and a refresh button in a row, centred horizontally in a
 * 68dp-tall bar. The refresh button starts GONE, and while it is GONE it is neither measured nor
 * counted when centring, though onLayout still places it. onLayout uses the children's measured
 * sizes, so it depends on onMeasure having run first.
 */
package com.elmetec.skinhero.views

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import com.elmetec.skinhero.R
import com.elmetec.skinhero.ui.cells.CoinView
import com.elmetec.skinhero.ui.cells.PriceView
import org.jetbrains.anko._FrameLayout
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.matchParent

class PriceBarView(context: Context) : _FrameLayout(context) {
    public val boxPriceCell = PriceView(context)

    public val coinCell = CoinView(context)

    /**
     * The Anko builder adds this view to the frame, which makes it the first child, ahead of the
     * two cells added in init.
     */
    public val refreshButton = imageView {
        layoutParams = FrameLayout.LayoutParams(matchParent, matchParent).apply {
            gravity = Gravity.CENTER
        }
        visibility = View.GONE
        scaleType = ImageView.ScaleType.CENTER
        imageResource = R.drawable.ic_refresh
    }

    init {
        addView(boxPriceCell)
        addView(coinCell)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        val width = right - left

        (layoutParams as ViewGroup.MarginLayoutParams).apply {
            topMargin = dip(8)
            bottomMargin = dip(8)
            layoutParams = this
        }

        // Center the cells, plus the refresh button when it is shown
        val startPosition = ((width / 2) - (boxPriceCell.measuredWidth + coinCell.measuredWidth + (
                if (refreshButton.visibility == View.GONE) 0 else refreshButton.measuredWidth)
                ) / 2)

        boxPriceCell.layout(startPosition, 0, startPosition + boxPriceCell.measuredWidth, boxPriceCell.measuredHeight)
        coinCell.layout(startPosition + boxPriceCell.measuredWidth, 0, startPosition + boxPriceCell.measuredWidth + coinCell.measuredWidth, coinCell.measuredHeight)

        val position = startPosition +
                boxPriceCell.measuredWidth +
                coinCell.measuredWidth + dip(8)
        refreshButton.layout(position, 0, position + refreshButton.measuredWidth, refreshButton.measuredHeight)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The parent must be a LinearLayout, or this cast throws.
        val lp = layoutParams as LinearLayout.LayoutParams

        val heightSpec = MeasureSpec.makeMeasureSpec(dip(68), MeasureSpec.EXACTLY)
        val cellHeightSpec = MeasureSpec.makeMeasureSpec(dip(52), MeasureSpec.EXACTLY)

        setMeasuredDimension(widthMeasureSpec, heightSpec)

        // The price cell can be at most 184dp wide. The coin cell and the refresh button are
        // exactly 52dp wide, and all three are 52dp tall inside the 68dp bar.
        boxPriceCell.measure(MeasureSpec.makeMeasureSpec(dip(184), MeasureSpec.AT_MOST), cellHeightSpec)
        coinCell.measure(MeasureSpec.makeMeasureSpec(dip(52), MeasureSpec.EXACTLY), cellHeightSpec)

        if (refreshButton.visibility != View.GONE)
            refreshButton.measure(MeasureSpec.makeMeasureSpec(dip(52), MeasureSpec.EXACTLY), cellHeightSpec)
    }
}
