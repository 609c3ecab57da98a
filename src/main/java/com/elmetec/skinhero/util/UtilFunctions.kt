/*
 * Forwards fragment adding and the resource-URI lookup with their arguments unchanged.
 */
package com.elmetec.skinhero.util

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity

// Kotlin callers use these as top-level functions; the work is done by FragmentUtilsKt and UiUtils.

/** Adds this fragment over the activity's fragments; skipAnimation true adds it without sliding. */
fun Fragment.addFragment(activity: FragmentActivity?, skipAnimation: Boolean = false) =
        FragmentUtilsKt.addFragment(this, activity, skipAnimation)

/**
 * The JVM name addFragmentTo keeps this from clashing with the extension above, which compiles to
 * the same static signature (Fragment, FragmentActivity, boolean).
 */
@JvmName("addFragmentTo")
fun addFragment(fragment: Fragment, activity: FragmentActivity?, skipAnimation: Boolean = false) =
        FragmentUtilsKt.addFragment(fragment, activity, skipAnimation)

fun getResourceUri(id: Int): String = UiUtils.getResourceUri(id)
