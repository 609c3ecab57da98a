/*
 * Gives each of the four package views a DSL entry point inside layout builders. Each passes theme
 * 0 to ankoView, so no theme wrapper is applied and the view is built with the parent's context as
 * it is.
 */
package com.elmetec.skinhero.views

import android.view.ViewManager
import org.jetbrains.anko.custom.ankoView

/*
 * Builders for this package's views, in the form of the layout library's own: each creates the
 * view, runs init on it and adds it to the parent.
 */

inline fun ViewManager.logoBoxView(init: LogoBoxView.() -> Unit): LogoBoxView =
        ankoView({ ctx -> LogoBoxView(ctx) }, 0, init)

inline fun ViewManager.itemPager(init: ItemPagerView.() -> Unit): ItemPagerView =
        ankoView({ ctx -> ItemPagerView(ctx) }, 0, init)

inline fun ViewManager.priceBar(init: PriceBarView.() -> Unit): PriceBarView =
        ankoView({ ctx -> PriceBarView(ctx) }, 0, init)

inline fun ViewManager.nextButton(init: NextButton.() -> Unit): NextButton =
        ankoView({ ctx -> NextButton(ctx) }, 0, init)
