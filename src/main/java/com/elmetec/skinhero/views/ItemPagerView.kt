/*
 * Shows a BoxObject's items in a pager between a left and a right arrow image, inside a frame that
 * is always 60dp tall. Each arrow tap moves the pager one page, and one shared page-change
 * listener hides any arrow that points past the first or last page. setBoxObject (or setBox)
 * installs the adapter that listener reads and then runs it once for the current page. onMeasure
 * sizes the children from the given width, and onLayout places them left to right at offsets that
 * match those sizes.
 */
package com.elmetec.skinhero.views

import android.content.Context
import android.support.v4.view.ViewPager
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.elmetec.skinhero.R
import com.elmetec.skinhero.models.BoxObject
import com.elmetec.skinhero.ui.adapter.SkinPagerAdapter
import org.jetbrains.anko._FrameLayout
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.sdk15.coroutines.onClick
import org.jetbrains.anko.support.v4.viewPager
import org.jetbrains.anko.wrapContent

public class ItemPagerView(context: Context) : _FrameLayout(context) {
    public val arrowLeft = imageView {
        imageResource = R.drawable.img_arrow_left
        layoutParams = FrameLayout.LayoutParams(wrapContent, wrapContent).apply {
            topMargin = dip(16)
            bottomMargin = dip(16)
        }
        // The pager is read at tap time, so it is already built even though it is declared below;
        // ViewPager keeps the new index within its page range.
        onClick {
            itemPager.currentItem = itemPager.currentItem - 1
        }
    }

    public val arrowRight = imageView {
        imageResource = R.drawable.img_arrow_right
        layoutParams = FrameLayout.LayoutParams(wrapContent, wrapContent).apply {
            topMargin = dip(16)
            bottomMargin = dip(16)
        }
        onClick {
            itemPager.currentItem = itemPager.currentItem + 1
        }
    }

    public val itemPager = viewPager {
        layoutParams = FrameLayout.LayoutParams(matchParent, dip(60)).apply {
            leftMargin = dip(8)
            rightMargin = dip(8)
        }
    }

    // Hides the left arrow on the first page and the right arrow on the last one
    public val pageChangeListener: ViewPager.SimpleOnPageChangeListener =
            object : ViewPager.SimpleOnPageChangeListener() {
                // An adapter must already be set, since the count is read with !!. With 5 pages,
                // position 0 hides the left arrow and position 4 hides the right one; with a
                // single page, both arrows are hidden.
                override fun onPageSelected(position: Int) {
                    if (position == 0) {
                        arrowLeft.visibility = View.INVISIBLE
                    } else {
                        arrowLeft.visibility = View.VISIBLE
                    }

                    if (position == itemPager.adapter!!.getCount() - 1) {
                        arrowRight.visibility = View.INVISIBLE
                    } else {
                        arrowRight.visibility = View.VISIBLE
                    }
                }
            }

    /**
     * Each call builds a new adapter, registers the same listener again and sets the arrows for
     * the current page.
     */
    public fun setBoxObject(boxObject: BoxObject) {
        itemPager.adapter = SkinPagerAdapter(context, boxObject)
        itemPager.addOnPageChangeListener(pageChangeListener)
        // Called directly so the arrows match the current page before any swipe happens.
        pageChangeListener.onPageSelected(itemPager.currentItem)
    }

    fun setBox(boxObject: BoxObject) = setBoxObject(boxObject)

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        // The parent must supply MarginLayoutParams, or this cast throws.
        val params = layoutParams as ViewGroup.MarginLayoutParams
        // Set only when it differs, as setting it asks for another layout pass.
        if (params.bottomMargin != dip(8)) {
            params.bottomMargin = dip(8)
            layoutParams = params
        }

        // For example, with a 360dp width the left arrow spans 0–28dp, the pager 36–324dp and the
        // right arrow 332–360dp; both arrows sit 16dp from the top.
        arrowLeft.layout(0, dip(16), arrowLeft.measuredWidth, dip(16) + arrowLeft.measuredHeight)
        itemPager.layout(dip(36), 0, dip(36) + itemPager.measuredWidth, itemPager.measuredHeight)
        arrowRight.layout(
                dip(36) + itemPager.measuredWidth + dip(8),
                dip(16),
                dip(36) + itemPager.measuredWidth + dip(8) + arrowRight.measuredWidth,
                dip(16) + arrowRight.measuredHeight
        )
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = MeasureSpec.getSize(widthMeasureSpec)
        val heightSpec = MeasureSpec.makeMeasureSpec(dip(60), MeasureSpec.EXACTLY)

        // The width is taken from the spec as given, but the height is forced to 60dp whatever the
        // parent asks.
        setMeasuredDimension(width, dip(60))
        arrowLeft.measure(
                MeasureSpec.makeMeasureSpec(dip(28), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(dip(28), MeasureSpec.EXACTLY)
        )
        arrowRight.measure(
                MeasureSpec.makeMeasureSpec(dip(28), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(dip(28), MeasureSpec.EXACTLY)
        )

        // Subtracts both 28dp arrows and two 8dp gaps, matching the 36dp pager offset and the 8dp
        // gap in onLayout; a 360dp width gives a 288dp pager.
        val pagerWidth = width - dip(28) * 2 - dip(16)
        itemPager.measure(MeasureSpec.makeMeasureSpec(pagerWidth, MeasureSpec.EXACTLY), heightSpec)
    }
}
