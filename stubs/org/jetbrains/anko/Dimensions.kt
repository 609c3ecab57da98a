/*
 * Stand-in for the Anko library (org.jetbrains.anko), written from this app's callers:
 * dip and the layout size constants. Java callers use DimensionsKt.dip(ctx, n).
 */
package org.jetbrains.anko

import android.content.Context
import android.view.View
import android.view.ViewGroup

const val matchParent: Int = ViewGroup.LayoutParams.MATCH_PARENT
const val wrapContent: Int = ViewGroup.LayoutParams.WRAP_CONTENT

/**
 * Density-independent pixels to pixels, truncated: 8 at density 2.625 gives 21.
 */
fun Context.dip(value: Int): Int = (value * resources.displayMetrics.density).toInt()

fun View.dip(value: Int): Int = context.dip(value)
