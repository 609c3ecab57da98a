/*
 * Stand-in for the Anko library (org.jetbrains.anko.internals), written from this app's callers:
 * the helpers behind the view builders. Java callers reach them through AnkoInternals.INSTANCE.
 */
package org.jetbrains.anko.internals

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.ViewManager
import android.view.ContextThemeWrapper
import org.jetbrains.anko.AnkoContext

/**
 * A wrong parent throws IllegalArgumentException here, not Anko's AnkoException.
 */
object AnkoInternals {

    /**
     * Adds a built view to its parent: a ViewGroup gets it as a child, an AnkoContext as its root.
     */
    fun <T : View> addView(manager: ViewManager, view: T) = when (manager) {
        is ViewGroup -> manager.addView(view)
        is AnkoContext<*> -> manager.addView(view, null)
        else -> throw IllegalArgumentException("$manager is the wrong parent")
    }

    fun getContext(manager: ViewManager): Context = when (manager) {
        is ViewGroup -> manager.context
        is AnkoContext<*> -> manager.ctx
        else -> throw IllegalArgumentException("$manager is the wrong parent")
    }

    /**
     * Theme 0 keeps ctx; any other theme wraps it.
     */
    fun wrapContextIfNeeded(ctx: Context, theme: Int): Context =
            if (theme == 0) ctx else ContextThemeWrapper(ctx, theme)
}
