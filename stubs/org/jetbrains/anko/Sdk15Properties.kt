/*
 * Stand-in for the Anko library (org.jetbrains.anko), written from this app's callers:
 * setter properties for framework views. Java callers use Sdk15PropertiesKt.setTextColor(view, c)
 * and Sdk15PropertiesKt.setLines(view, n).
 */
package org.jetbrains.anko

import android.view.View
import android.widget.ImageView
import android.widget.TextView

internal fun noGetter(): Nothing = throw UnsupportedOperationException("Property does not have a getter")

/**
 * Reading gives currentTextColor here, while in Anko textColor is write-only and its getter
 * throws.
 */
var TextView.textColor: Int
    get() = currentTextColor
    set(value) {
        setTextColor(value)
    }

/** Write-only. */
var TextView.lines: Int
    get() = noGetter()
    set(value) {
        setLines(value)
    }

/** Write-only. */
var TextView.singleLine: Boolean
    get() = noGetter()
    set(value) {
        setSingleLine(value)
    }

/** Write-only. */
var TextView.textResource: Int
    get() = noGetter()
    set(value) {
        setText(value)
    }

/** Write-only. */
var View.backgroundColor: Int
    get() = noGetter()
    set(value) {
        setBackgroundColor(value)
    }

/** Write-only. */
var View.backgroundResource: Int
    get() = noGetter()
    set(value) {
        setBackgroundResource(value)
    }

/** Write-only. */
var ImageView.imageResource: Int
    get() = noGetter()
    set(value) {
        setImageResource(value)
    }
