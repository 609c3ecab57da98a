/*
 * Stand-in for the Anko library (org.jetbrains.anko.sdk25.coroutines), written from this app's
 * callers: onClick. The library runs the handler as a coroutine; here it runs synchronously on the
 * click, so kotlinx.coroutines is not needed.
 */
package org.jetbrains.anko.sdk25.coroutines

import android.view.View

/**
 * Replaces the view's click listener with one that calls handler with the clicked view.
 */
fun View.onClick(handler: (v: View?) -> Unit) {
    // Anko's handler is a suspend CoroutineScope block with a context argument, but this one can't
    // suspend.
    setOnClickListener { v -> handler(v) }
}
