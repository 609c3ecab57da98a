/*
 * Builds the skin-choosing screen as a padded vertical stack: header, sub-header, price bar, a
 * three-column grid backed by SkinAdapter and a next button. onMeasure takes over measuring from
 * LinearLayout: the header, sub-header and price bar get capped heights, the button an exact 60dp,
 * and whatever they and their margins leave is given to the grid as its exact height. The grid
 * therefore absorbs changes in screen size and in header text length.
 */
package com.elmetec.skinhero.views

import android.content.Context
import android.graphics.Typeface
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.elmetec.skinhero.R
import com.elmetec.skinhero.ui.adapters.SkinAdapter
import org.jetbrains.anko._LinearLayout
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.dip
import org.jetbrains.anko.padding
import org.jetbrains.anko.recyclerview.v7.recyclerView
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView

class SkinSelectView(context: Context) : _LinearLayout(context) {
    val headerText: TextView
    val subHeaderText: TextView
    val priceRefresh: PriceBarView
    val recyclerItems: RecyclerView
    /**
     * Built eagerly from the same context and installed as the grid's adapter in init.
     */
    val skinsAdapter = SkinAdapter(context)
    val nextButton: NextButton

    init {
        // selectView keeps a handle on this layout inside the child builder blocks, where "this" is
        // the child.
        val selectView = this
        selectView.orientation = LinearLayout.VERTICAL
        selectView.backgroundColor = 0xff775c49.toInt()
        selectView.padding = dip(16)

        headerText = textView {
            layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            ).let {
                it.gravity = Gravity.CENTER
                it.topMargin = dip(4)
                it
            }
            // Up to two lines; onMeasure also caps the header at 60dp.
            maxLines = 2
            textColor = 0xffffffff.toInt()
            gravity = Gravity.CENTER
            setTypeface(null, Typeface.BOLD)
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20f)
            setText(R.string.choose_items_to_box)
        }

        subHeaderText = textView {
            layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            )
            gravity = Gravity.CENTER_HORIZONTAL
            textColor = 0xFFFFFFFF.toInt()
            setText(R.string.choose_more_than_one)
        }

        priceRefresh = priceBar {
            layoutParams = FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }

        recyclerItems = recyclerView {
            layoutParams = RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            ).let {
                it.topMargin = dip(8)
                it
            }
            adapter = skinsAdapter

            fitsSystemWindows = true
            // selectView is this layout, not the grid, so this line centres every child
            // horizontally.
            selectView.gravity = Gravity.CENTER_HORIZONTAL
            // Three columns, matching GridItemDecoration's spanCount of 3, which its square-size
            // arithmetic depends on.
            layoutManager = GridLayoutManager(context, 3)
            // Tells the RecyclerView that adapter content changes do not alter its own size, which
            // holds because onMeasure gives it an exact height.
            setHasFixedSize(true)
            addItemDecoration(GridItemDecoration())
        }

        nextButton = nextButton {
            layoutParams = FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    dip(60)
            )
            setText(R.string.next)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Only the sizes of the incoming specs are used; their modes are ignored, so an AT_MOST
        // bound is filled completely.
        val widthSize = View.MeasureSpec.getSize(widthMeasureSpec)
        val heightSize = View.MeasureSpec.getSize(heightMeasureSpec)


        var availableHeight = heightSize - paddingTop - paddingBottom

        val availableWidth = widthSize - paddingLeft - paddingRight

        // Every child gets the full inner width exactly, whatever width its params declare.
        val widthSpec = View.MeasureSpec.makeMeasureSpec(availableWidth, View.MeasureSpec.EXACTLY)

        // An empty header is not measured and takes no height, leaving that space to the grid.
        if (headerText.text.length > 0) {
            val heightSpecH = View.MeasureSpec.makeMeasureSpec(dip(60), View.MeasureSpec.AT_MOST)
            headerText.measure(widthSpec, heightSpecH)
            // This cast, and the ones below, throw ClassCastException unless the child's params
            // are LinearLayout.LayoutParams at measure time.
            val lp = headerText.layoutParams as LinearLayout.LayoutParams
            availableHeight -= (headerText.measuredHeight + lp.topMargin) + lp.bottomMargin
        }

        if (subHeaderText.text.length > 0) {
            val heightSpecH = View.MeasureSpec.makeMeasureSpec(dip(40), View.MeasureSpec.AT_MOST)
            subHeaderText.measure(widthSpec, heightSpecH)
            val lp = subHeaderText.layoutParams as LinearLayout.LayoutParams
            availableHeight -= (subHeaderText.measuredHeight + lp.topMargin) + lp.bottomMargin
        }

        // The price bar is measured in every pass, with at most 80dp.
        val heightSpecH = View.MeasureSpec.makeMeasureSpec(dip(80), View.MeasureSpec.AT_MOST)
        priceRefresh.measure(widthSpec, heightSpecH)
        val lp = priceRefresh.layoutParams as LinearLayout.LayoutParams
        availableHeight -= (priceRefresh.measuredHeight + lp.topMargin) + lp.bottomMargin

        // EXACTLY, so the button is always 60dp tall.
        val heightSpecH2 = View.MeasureSpec.makeMeasureSpec(dip(60), View.MeasureSpec.EXACTLY)
        nextButton.measure(widthSpec, heightSpecH2)
        val lp2 = nextButton.layoutParams as LinearLayout.LayoutParams
        availableHeight -= (nextButton.measuredHeight + lp2.topMargin) + lp2.bottomMargin


        // The grid takes whatever height the other children left over.
        val heightSpec5 = View.MeasureSpec.makeMeasureSpec(availableHeight, View.MeasureSpec.EXACTLY)

        // With 608dp of inner height, a 52dp header plus its 4dp margin, a 20dp sub-header, a 60dp
        // price bar and the 60dp button, the grid is measured at 608 - 56 - 20 - 60 - 60 = 412dp.
        recyclerItems.measure(widthSpec, heightSpec5)
        val lpRecycler = recyclerItems.layoutParams as LinearLayout.LayoutParams
        availableHeight -= (recyclerItems.measuredHeight + lpRecycler.topMargin) + lpRecycler.bottomMargin

        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec)
    }

}
