package com.elmetec.skinhero.ui.base

/**
 * The container a screen is built into; screens take it as AnkoContext<ParentLayout>.
 */
typealias ParentLayout = com.elmetec.skinhero.ui.fragment.FragmentContainer
