/*
 * Stand-in for the Anko library (org.jetbrains.anko), written from this app's callers:
 * the View properties backgroundDrawable and padding. Java callers use
 * CustomViewPropertiesKt.setBackgroundDrawable(view, drawable).
 */
package org.jetbrains.anko

import android.graphics.drawable.Drawable
import android.view.View

var View.backgroundDrawable: Drawable?
    get() = background
    set(value) {
        background = value
    }

/**
 * Sets the same padding on all four sides. Write-only.
 */
var View.padding: Int
    get() = noGetter()
    set(value) {
        setPadding(value, value, value, value)
    }
