/*
 * A horizontal row of menu items that is hosted inside an ActionBar. Each item view is tagged with
 * its id, and its click handler reads that tag back and forwards it to the bar's listener.
 */
package com.elmetec.skinhero.ui.actionbar

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import org.jetbrains.anko._LinearLayout
import org.jetbrains.anko.dip
import org.jetbrains.anko.sdk15.coroutines.onClick

class ActionMenu(context: Context, val actionBar: ActionBar) : _LinearLayout(context) {

    init {
        layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT).apply {
            gravity = Gravity.END
        }
        orientation = LinearLayout.HORIZONTAL
    }

    // itemWidth is in dp unless it is WRAP_CONTENT or MATCH_PARENT
    fun addItem(itemId: Int, view: View, itemWidth: Int): View {
        view.tag = itemId

        val widthPx = if (itemWidth != ViewGroup.LayoutParams.WRAP_CONTENT && itemWidth != ViewGroup.LayoutParams.MATCH_PARENT) {
            context.dip(itemWidth)
        } else {
            itemWidth
        }
        // Items fill the menu's height. Each item also gets an 18 right margin.
        val params = LinearLayout.LayoutParams(widthPx, ViewGroup.LayoutParams.MATCH_PARENT).apply {
            rightMargin = context.dip(18)
        }
        addView(view, params)
        view.onClick { clicked ->
            actionBar.onItemMenuClickListener.onMenuItemClick((clicked as View).tag as Int)
        }
        // The same view that was passed in is returned, now attached and wired up.
        return view
    }

}
