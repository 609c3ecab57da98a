/*
 * Gives fragments typed access to the views of the choose-items layout: separate progress and
 * error views for the main area and for the skins, the price views, the content column, the skins
 * table and its buttons. Each read looks the view up again in the fragment's current view, and
 * nothing is cached. The first !! throws while the fragment has no view, for example before
 * onCreateView returns or after onDestroyView. The second !! throws when the id is missing.
 */
package kotlinx.android.synthetic.main.fragment_choose_items

import android.support.v4.app.Fragment
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.elmetec.skinhero.R
import com.elmetec.skinhero.ui.views.SkinsTableView

// Views of layout fragment_choose_items, each looked up in the fragment's view by the id of the
// same name.

val Fragment.skinsTableRow: SkinsTableView get() = view!!.findViewById<SkinsTableView>(R.id.skinsTableRow)!!

/**
 * Has the same name as the nextButton builder in the views package but is a separate declaration:
 * this one reads a Button from the layout.
 */
val Fragment.nextButton: Button get() = view!!.findViewById<Button>(R.id.nextButton)!!

val Fragment.skinsTryAgainButton: Button get() = view!!.findViewById<Button>(R.id.skinsTryAgainButton)!!

val Fragment.mainTryAgainButton: Button get() = view!!.findViewById<Button>(R.id.mainTryAgainButton)!!

val Fragment.refreshButton: Button get() = view!!.findViewById<Button>(R.id.refreshButton)!!

val Fragment.mainProgressBar: ProgressBar get() = view!!.findViewById<ProgressBar>(R.id.mainProgressBar)!!

val Fragment.skinsProgressBar: ProgressBar get() = view!!.findViewById<ProgressBar>(R.id.skinsProgressBar)!!

val Fragment.priceProgressBar: ProgressBar get() = view!!.findViewById<ProgressBar>(R.id.priceProgressBar)!!

val Fragment.mainErrorLayout: LinearLayout get() = view!!.findViewById<LinearLayout>(R.id.mainErrorLayout)!!

val Fragment.skinsErrorLayout: LinearLayout get() = view!!.findViewById<LinearLayout>(R.id.skinsErrorLayout)!!

val Fragment.contentLayout: LinearLayout get() = view!!.findViewById<LinearLayout>(R.id.contentLayout)!!

val Fragment.mainErrorTextView: TextView get() = view!!.findViewById<TextView>(R.id.mainErrorTextView)!!

val Fragment.skinsErrorTextView: TextView get() = view!!.findViewById<TextView>(R.id.skinsErrorTextView)!!

val Fragment.priceTextView: TextView get() = view!!.findViewById<TextView>(R.id.priceTextView)!!
