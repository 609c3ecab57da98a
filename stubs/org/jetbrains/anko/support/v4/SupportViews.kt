/*
 * Stand-in for the Anko library (org.jetbrains.anko.support.v4), written from this app's callers:
 * the viewPager builder.
 */
package org.jetbrains.anko.support.v4

import android.support.v4.view.ViewPager
import android.view.ViewManager
import org.jetbrains.anko.custom.ankoView

/**
 * init receives a plain ViewPager here, not Anko's _ViewPager with lparams.
 */
inline fun ViewManager.viewPager(init: ViewPager.() -> Unit): ViewPager =
        ankoView({ ctx -> ViewPager(ctx) }, 0, init)
