package com.elmetec.skinhero.ui.fragment

/**
 * The container a screen is built into; screens take it as AnkoContext<ParentLayout>.
 */
typealias ParentLayout = FragmentContainer
