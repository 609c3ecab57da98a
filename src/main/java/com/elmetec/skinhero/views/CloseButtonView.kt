/*
 * Draws two diagonals with one shared Paint (2dp stroke, round caps), each reaching 8dp out from
 * the centre on both axes. The view's size only decides where that centre is.
 */
package com.elmetec.skinhero.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.view.View
import org.jetbrains.anko.dip

/**
 * A grey cross, 16dp across, drawn in the middle of the view.
 */
class CloseButtonView(context: Context) : View(context) {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = 0xff7d7d7d.toInt()
        strokeWidth = dip(2).toFloat()
        strokeCap = Paint.Cap.ROUND
    }

    override fun onDraw(canvas: Canvas) {
        val half = dip(8).toFloat()
        val cx = width / 2f
        val cy = height / 2f
        canvas.drawLine(cx - half, cy - half, cx + half, cy + half, paint)
        canvas.drawLine(cx - half, cy + half, cx + half, cy - half, paint)
    }
}
