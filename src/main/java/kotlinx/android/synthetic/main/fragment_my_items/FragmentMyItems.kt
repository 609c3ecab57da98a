/*
 * Gives fragments the my-items list and its two buttons; each read repeats the lookup in the
 * fragment's view and throws when there is no view or no such id.
 */
package kotlinx.android.synthetic.main.fragment_my_items

import android.support.v4.app.Fragment
import android.support.v7.widget.RecyclerView
import android.widget.Button
import com.elmetec.skinhero.R

// Views of layout fragment_my_items, each looked up in the fragment's view by the id of the same
// name.

val Fragment.recyclerView: RecyclerView get() = view!!.findViewById<RecyclerView>(R.id.recyclerView)!!

val Fragment.createBoxButton: Button get() = view!!.findViewById<Button>(R.id.createBoxButton)!!

val Fragment.outputBoxButton: Button get() = view!!.findViewById<Button>(R.id.outputBoxButton)!!
