package com.elmetec.skinhero.ui.actionbar

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import org.a.a.h
import org.a.a.s

/**
 * Item clicks go to actionBar's listener, so that listener must be set before any item is clicked.
 */
class ActionMenu(context: Context, val actionBar: ActionBar) : s(context) {

    init {
        layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, -1).apply {
            gravity = Gravity.END
        }
        orientation = LinearLayout.HORIZONTAL
    }

    // itemWidth is in dp unless it is WRAP_CONTENT or MATCH_PARENT
    fun addItem(itemId: Int, view: View, itemWidth: Int): View {
        // The click handler reads the id back from this tag and casts it to Int, so the tag must
        // not be replaced.
        view.tag = itemId

        val r = if (itemWidth != ViewGroup.LayoutParams.WRAP_CONTENT && itemWidth != ViewGroup.LayoutParams.MATCH_PARENT) {
            h.a(context, itemWidth)
        } else {
            itemWidth
        }
        // A height of -1 is MATCH_PARENT, so items fill the menu's height. Each item also gets an
        // 18 right margin.
        val params = LinearLayout.LayoutParams(r, -1).apply {
            rightMargin = h.a(context, 18)
        }
        addView(view, params)
        org.a.a.c.a.a_2.a(view, null, { _, clicked, _ ->
            actionBar.onItemMenuClickListener.onMenuItemClick((clicked as View).tag as Int)
        }, 1, null)
        return view
    }

}
