/*
 * Stacks a full-size label and a centred 36dp spinner in one frame with the main button
 * background. setLoading swaps which of the two is visible and turns the frame's enabled state off
 * while loading.
 */
package com.elmetec.skinhero.views

import android.content.Context
import android.graphics.Color
import android.support.v4.content.ContextCompat
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.elmetec.skinhero.R
import org.jetbrains.anko._FrameLayout
import org.jetbrains.anko.dip

/**
 * The main-coloured button that moves to the next step. While loading it shows a spinner instead
 * of its text and takes no clicks.
 */
class NextButton(context: Context) : _FrameLayout(context) {
    private val label = TextView(context)
    private val progress = ProgressBar(context)

    init {
        background = ContextCompat.getDrawable(context, R.drawable.button_main)
        label.gravity = Gravity.CENTER
        label.setTextColor(Color.WHITE)
        label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
        addView(label, FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        // Starts hidden, so a new button shows its text and is enabled.
        progress.visibility = View.GONE
        addView(progress, FrameLayout.LayoutParams(dip(36), dip(36), Gravity.CENTER))
    }

    fun setText(resId: Int) {
        label.setText(resId)
    }

    fun setLoading(loading: Boolean) {
        progress.visibility = if (loading) View.VISIBLE else View.GONE
        // INVISIBLE rather than GONE keeps the label's layout space, so the frame does not resize
        // when loading starts.
        label.visibility = if (loading) View.INVISIBLE else View.VISIBLE
        isEnabled = !loading
    }
}
