/*
 * Exposes the views of the main activity layout as Activity properties. Each getter runs
 * findViewById again on every read, and nothing is cached. The !! makes a read throw on any
 * activity whose content lacks that id.
 */
package kotlinx.android.synthetic.main.activity_main

import android.app.Activity
import android.support.v4.widget.DrawerLayout
import android.support.v7.widget.RecyclerView
import android.widget.FrameLayout
import android.widget.ProgressBar
import com.elmetec.skinhero.R

// Views of layout activity_main, each looked up by the id of the same name.

val Activity.drawerLayout: DrawerLayout get() = findViewById<DrawerLayout>(R.id.drawerLayout)!!

val Activity.navView: FrameLayout get() = findViewById<FrameLayout>(R.id.navView)!!

val Activity.menuRecycler: RecyclerView get() = findViewById<RecyclerView>(R.id.menuRecycler)!!

val Activity.fragmentsContainer: FrameLayout get() = findViewById<FrameLayout>(R.id.fragmentsContainer)!!

val Activity.mainActivityProgressBar: ProgressBar get() = findViewById<ProgressBar>(R.id.mainActivityProgressBar)!!
