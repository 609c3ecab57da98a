/*
 * Makes each cell of a three-column grid a square that fits both parent dimensions, resizing the
 * item view itself and turning leftover width into equal side gaps and leftover height into a top
 * gap.
 */
package com.elmetec.skinhero.views

import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import android.view.View

class GridItemDecoration : RecyclerView.ItemDecoration() {

    private var spacing: Int = 10
    private val spanCount: Int = 3

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {

        // Square cells sized to fit the grid in both directions.
        val height = Math.min( (parent.width - spacing * (spanCount - 1)) / spanCount, (parent.height - spacing * (spanCount - 1)) / spanCount ) - spacing * 2
        // With a 1000x1300 parent: side = min(980/3, 1280/3) - 20 = 326 - 20 = 306, so divWidth =
        // 333 - 306 = 27 (13 per side) and divHeight = 433 - 306 = 127.
        val divWidth = parent.width / spanCount - height
        val divHeight = parent.height / spanCount - height

        view.layoutParams?.width = height
        view.layoutParams?.height = height

        // The first row gets no top offset.
        if( (view.layoutParams as RecyclerView.LayoutParams).getViewAdapterPosition() < spanCount) {
            outRect.top = 0
        } else {
            outRect.top = divHeight
        }
        outRect.left = divWidth / 2
        outRect.right = divWidth / 2
        outRect.bottom = 0
    }
}
