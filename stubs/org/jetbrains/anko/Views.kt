/*
 * Stand-in for the Anko library (org.jetbrains.anko), written from this app's callers:
 * the view factories and the builders on a ViewManager (a ViewGroup or an AnkoContext). Each
 * builder creates its view, runs init on it and adds it to the parent. Java callers take a factory
 * from AnkoFactoriesSdk15View.INSTANCE, AnkoFactoriesSdk15ViewGroup.INSTANCE or
 * AnkoFactoriesCustomViews.INSTANCE and invoke it.
 */
package org.jetbrains.anko

import android.content.Context
import android.view.ViewManager
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import org.jetbrains.anko.custom.ankoView

object AnkoFactoriesSdk15View {
    val BUTTON: (Context) -> Button = { ctx -> Button(ctx) }
    val IMAGE_VIEW: (Context) -> ImageView = { ctx -> ImageView(ctx) }
    val TEXT_VIEW: (Context) -> TextView = { ctx -> TextView(ctx) }
}

object AnkoFactoriesSdk15ViewGroup {
    val FRAME_LAYOUT: (Context) -> _FrameLayout = { ctx -> _FrameLayout(ctx) }
    val LINEAR_LAYOUT: (Context) -> _LinearLayout = { ctx -> _LinearLayout(ctx) }
    val RELATIVE_LAYOUT: (Context) -> _RelativeLayout = { ctx -> _RelativeLayout(ctx) }
    val WEB_VIEW: (Context) -> _WebView = { ctx -> _WebView(ctx) }
}

object AnkoFactoriesCustomViews {
    /** A _LinearLayout with vertical orientation. */
    val VERTICAL_LAYOUT_FACTORY: (Context) -> _LinearLayout = { ctx ->
        _LinearLayout(ctx).apply { orientation = LinearLayout.VERTICAL }
    }
}

/**
 * Only builders that take init, on a ViewManager, exist here, while Anko also has builders without
 * init and builders on Context and Activity.
 */
inline fun ViewManager.button(init: Button.() -> Unit): Button =
        ankoView(AnkoFactoriesSdk15View.BUTTON, 0, init)

inline fun ViewManager.imageView(init: ImageView.() -> Unit): ImageView =
        ankoView(AnkoFactoriesSdk15View.IMAGE_VIEW, 0, init)

inline fun ViewManager.textView(init: TextView.() -> Unit): TextView =
        ankoView(AnkoFactoriesSdk15View.TEXT_VIEW, 0, init)

inline fun ViewManager.frameLayout(init: _FrameLayout.() -> Unit): FrameLayout =
        ankoView(AnkoFactoriesSdk15ViewGroup.FRAME_LAYOUT, 0, init)

inline fun ViewManager.linearLayout(init: _LinearLayout.() -> Unit): LinearLayout =
        ankoView(AnkoFactoriesSdk15ViewGroup.LINEAR_LAYOUT, 0, init)

inline fun ViewManager.relativeLayout(init: _RelativeLayout.() -> Unit): RelativeLayout =
        ankoView(AnkoFactoriesSdk15ViewGroup.RELATIVE_LAYOUT, 0, init)

/**
 * Always theme 0 here, while Anko's verticalLayout also takes a theme argument.
 */
inline fun ViewManager.verticalLayout(init: _LinearLayout.() -> Unit): LinearLayout =
        ankoView(AnkoFactoriesCustomViews.VERTICAL_LAYOUT_FACTORY, 0, init)
