/*
 * Stand-in for the Anko library (org.jetbrains.anko), written from this app's callers:
 * the layout classes that the builders create and that the app's views extend.
 */
package org.jetbrains.anko

import android.content.Context
import android.view.View
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout

open class _LinearLayout(ctx: Context) : LinearLayout(ctx) {

    /**
     * Gives a child built inside this layout LinearLayout params of the given size, then runs
     * init on them.
     */
    inline fun <T : View> T.lparams(
            width: Int = wrapContent,
            height: Int = wrapContent,
            init: LinearLayout.LayoutParams.() -> Unit
    ): T {
        val layoutParams = LinearLayout.LayoutParams(width, height)
        layoutParams.init()
        this.layoutParams = layoutParams
        return this
    }
}

/**
 * Unlike Anko's _FrameLayout and _RelativeLayout, these have no lparams, so children built inside
 * them get no layout params of their own.
 */
open class _FrameLayout(ctx: Context) : FrameLayout(ctx)

open class _RelativeLayout(ctx: Context) : RelativeLayout(ctx)

open class _WebView(ctx: Context) : WebView(ctx)
