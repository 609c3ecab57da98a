/*
 * Stand-in for the Anko library (org.jetbrains.anko.custom), written from this app's callers:
 * the one step every view builder takes.
 */
package org.jetbrains.anko.custom

import android.content.Context
import android.view.View
import android.view.ViewManager
import org.jetbrains.anko.internals.AnkoInternals

/**
 * Creates the view with the parent's context (wrapped in theme unless it is 0), runs init on it,
 * then adds it to the parent.
 */
inline fun <T : View> ViewManager.ankoView(factory: (Context) -> T, theme: Int, init: T.() -> Unit): T {
    val ctx = AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(this), theme)
    val view = factory(ctx)
    view.init()
    AnkoInternals.addView(this, view)
    return view
}
