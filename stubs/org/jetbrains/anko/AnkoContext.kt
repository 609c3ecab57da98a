/*
 * Stand-in for the Anko library (org.jetbrains.anko), written from this app's callers:
 * AnkoContext, the ViewManager that a BaseFragment builds its screen into.
 */
package org.jetbrains.anko

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.ViewManager

/**
 * A ViewManager that holds one root view. The builders add to it like to a ViewGroup; the first
 * view added becomes [view].
 */
interface AnkoContext<out T> : ViewManager {
    val ctx: Context
    val owner: T
    val view: View

    override fun updateViewLayout(view: View, params: ViewGroup.LayoutParams) {
        throw UnsupportedOperationException()
    }

    override fun removeView(view: View) {
        throw UnsupportedOperationException()
    }

    companion object {
        /**
         * With setContentView and an Activity as ctx, the root view also becomes the activity's
         * content view.
         */
        fun <T> create(ctx: Context, owner: T, setContentView: Boolean = false): AnkoContext<T> =
                AnkoContextImpl(ctx, owner, setContentView)
    }
}

open class AnkoContextImpl<T>(
        override val ctx: Context,
        override val owner: T,
        private val setContentView: Boolean
) : AnkoContext<T> {
    private var myView: View? = null

    /**
     * Throws when read before a view has been added.
     */
    override val view: View
        get() = myView ?: throw IllegalStateException("View was not set previously")

    /**
     * Only one root view is allowed; a second one throws.
     */
    override fun addView(view: View?, params: ViewGroup.LayoutParams?) {
        if (view == null) return
        check(myView == null) { "View is already set: $myView" }
        // Anko's AnkoContextImpl ignores params, but this stub sets them on the root view.
        if (params != null) view.layoutParams = params
        myView = view
        // A ctx that is not an Activity is skipped silently here, while Anko unwraps
        // ContextWrappers and throws IllegalStateException when it finds no Activity.
        if (setContentView) (ctx as? Activity)?.setContentView(view)
    }
}
