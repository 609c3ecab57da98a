/*
 * A fixed-height title bar built as a frame layout, with a back button at the start, a one-line
 * bold title and an optional row of menu items at the end. It places its own children: onMeasure
 * sizes the bar and each child, and onLayout then positions them from those measured sizes. Both
 * passes push the content down by the offset from Dimens.getTop(), and both read the same start
 * offset for the title. Back clicks and menu item clicks all reach the single
 * onItemMenuClickListener, with the back button reporting -1.
 */
package com.elmetec.skinhero.ui.actionbar

import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.elmetec.skinhero.Dimens

import org.jetbrains.anko.AnkoFactoriesSdk15View
import org.jetbrains.anko._FrameLayout
import org.jetbrains.anko.dip
import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.padding
import org.jetbrains.anko.sdk15.coroutines.onClick
import org.jetbrains.anko.textColor

/**
 * Both back and menu clicks read the lateinit listener, so it must be set before any of them can
 * be clicked.
 */
class ActionBar(context: Context) : _FrameLayout(context) {

    interface OnItemMenuClickListener {
        fun onMenuItemClick(itemId: Int)
    }

    private var menuView: ActionMenu? = null

    var buttonBack: ImageView
    val titleText: TextView
    lateinit var onItemMenuClickListener: OnItemMenuClickListener

    init {
        // Views are created through the layout library's factory and attached with its helper
        val backView = AnkoFactoriesSdk15View.IMAGE_VIEW.invoke(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(this), 0))
        backView.apply {
            layoutParams = FrameLayout.LayoutParams(context.dip(54), context.dip(54)).apply {
                gravity = Gravity.START or Gravity.TOP
            }
            scaleType = ImageView.ScaleType.CENTER
            padding = context.dip(1)

            setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY)
            // The back button reports id -1, so menu item ids need to differ from -1 for the
            // listener to tell them apart.
            onClick { onItemMenuClickListener.onMenuItemClick(-1) }
        }
        AnkoInternals.addView(this, backView)
        buttonBack = backView

        val titleView = AnkoFactoriesSdk15View.TEXT_VIEW.invoke(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(this), 0))
        titleView.apply {
            layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                gravity = Gravity.START or Gravity.TOP
            }
            textColor = Color.WHITE
            background = null
            gravity = Gravity.START
            textSize = Dimens.scaledTextSize(18f)
            setLines(1)
            setTypeface(null, Typeface.BOLD)
        }
        AnkoInternals.addView(this, titleView)
        titleText = titleView
    }

    /**
     * Id 0 hides the button and passes 0 to setImageResource, which clears the image; any other id
     * shows it.
     */
    fun setButtonBackResource(resourceId: Int = 0) {
        if(resourceId == 0){
            buttonBack.visibility = View.GONE
        }else{
            buttonBack.visibility = View.VISIBLE
        }
        buttonBack.setImageResource(resourceId)
    }

    /**
     * A null drawable hides the button, which moves the title start from 72dp to 18dp on the next
     * layout pass.
     */
    fun setButtonBackResource(drawable: Drawable?) {
        if(drawable == null){
            buttonBack.visibility = View.GONE
        }else{
            buttonBack.visibility = View.VISIBLE
        }
        buttonBack.setImageDrawable(drawable)
    }

    @JvmName("setItemMenuClickListener")
    fun setOnItemMenuClickListener(listener: OnItemMenuClickListener) {
        onItemMenuClickListener = listener
    }

    fun hide() {
        visibility = View.GONE
    }

    /**
     * Removes the menu items that earlier screens added.
     */
    fun resetMenu() {
        menuView?.removeAllViews()
    }

    // Created and added on first access
    val menu: ActionMenu?
        get() {
            // onMeasure and onLayout both go through this getter, so the menu view exists after
            // the first measure pass even if no item was ever added.
            if (menuView == null) {
                menuView = ActionMenu(context, this)
                addView(menuView)
            }
            return menuView
        }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val top = Dimens.getTop()
        // The title start must match the one chosen in onMeasure: 72dp past a visible back button,
        // otherwise 18dp.
        val backButtonLeft = if (buttonBack.visibility != View.GONE) {
            buttonBack.layout(0, top, buttonBack.measuredWidth, top + buttonBack.measuredHeight)
            context.dip(72)
        } else {
            context.dip(18)
        }

        menu?.takeIf { it.visibility != View.GONE }?.let { menu ->
            val menuRight = r - l
            val menuLeft = menuRight - menu.measuredWidth
            val menuTop = top
            menu.layout(menuLeft, menuTop, menuLeft + menu.measuredWidth, menuTop + menu.measuredHeight)
        }

        if (titleText.visibility != View.GONE) {
            // The title is centred vertically in the 56dp band below the top offset. For example,
            // a 24dp-high title gets titleTop = top + 16dp.
            val titleTop = top + (context.dip(56) - titleText.measuredHeight) / 2
            titleText.layout(backButtonLeft, titleTop, backButtonLeft + titleText.measuredWidth, titleTop + titleText.measuredHeight)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val actionBarWidth = MeasureSpec.getSize(widthMeasureSpec)

        // The 56dp band excludes the top offset; the offset is added only to the bar's own
        // measured height.
        val actionBarHeight = context.dip(56)
        val heightSpec = MeasureSpec.makeMeasureSpec(actionBarHeight, MeasureSpec.EXACTLY)

        setMeasuredDimension(actionBarWidth, actionBarHeight + Dimens.getTop())

        val titleLeft = if (buttonBack.visibility != View.GONE) {
            // The back button is measured 54dp wide and 56dp high, exactly, and onLayout uses
            // those measured sizes.
            buttonBack.measure(
                MeasureSpec.makeMeasureSpec(context.dip(54), MeasureSpec.EXACTLY),
                heightSpec
            )
            context.dip(72)
        } else {
            context.dip(18)
        }

        menu?.takeIf { it.visibility != View.GONE }?.let { menu ->
            val menuWidthSpec = MeasureSpec.makeMeasureSpec(actionBarWidth, MeasureSpec.AT_MOST)
            menu.measure(menuWidthSpec, heightSpec)
        }

        if (titleText.visibility != View.GONE) {
            // The width the menu was just measured to, so the title leaves room for it.
            val menuWidth = menu?.measuredWidth ?: 0
            // The title loses the menu width, 16dp on each side and its start offset. For example,
            // a 360dp bar with a 100dp menu and a visible back button leaves 360 − 100 − 16 − 72 −
            // 16 = 156dp.
            val titleAvailableWidth = actionBarWidth - menuWidth - context.dip(16) - titleLeft - context.dip(16)
            titleText.measure(
                MeasureSpec.makeMeasureSpec(titleAvailableWidth, MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(context.dip(36), MeasureSpec.AT_MOST)
            )
        }

        // Any other children get the full bar height
        val specHeight = MeasureSpec.makeMeasureSpec(measuredHeight, MeasureSpec.EXACTLY)
        (0..childCount - 1).map { getChildAt(it) }.filter {
            // These three children were measured above, so they are skipped here to keep their
            // sizes.
            it.visibility != View.GONE &&
                    it !== titleText &&
                    it !== buttonBack &&
                    it !== menuView
        }.forEach { child ->
            measureChildWithMargins(child, widthMeasureSpec, 0, specHeight, 0)
        }
    }
}
