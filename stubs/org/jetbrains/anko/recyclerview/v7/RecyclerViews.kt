/*
 * Stand-in for the Anko library (org.jetbrains.anko.recyclerview.v7), written from this app's
 * callers: the recyclerView builder.
 */
package org.jetbrains.anko.recyclerview.v7

import android.support.v7.widget.RecyclerView
import android.view.ViewManager
import org.jetbrains.anko.custom.ankoView

/**
 * init receives a plain RecyclerView here, not Anko's _RecyclerView with lparams.
 */
inline fun ViewManager.recyclerView(init: RecyclerView.() -> Unit): RecyclerView =
        ankoView({ ctx -> RecyclerView(ctx) }, 0, init)
