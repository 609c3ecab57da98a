/*
 * Feeds a RecyclerView menu from a list built in populateItems: a profile header row, a spacer
 * row, then action rows that each carry an id, a string label and an icon. getItemViewType maps
 * each position to a view type, onCreateViewHolder picks the cell class for that type, and
 * onBindViewHolder fills only the action rows. A tap on any row goes to the registered
 * OnMenuClickListener with its position. getActionId turns that position back into an action id,
 * returning -1 for null entries or out-of-range positions.
 */
package com.elmetec.skinhero.ui.adapters

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import com.elmetec.skinhero.R
import com.elmetec.skinhero.ui.cells.IconLabelView as ActionCell
import com.elmetec.skinhero.ui.cells.CellFrame
import com.elmetec.skinhero.ui.cells.ProfileView
import com.elmetec.skinhero.util.UiUtils

class MenuAdapter(private val context: Context) : RecyclerView.Adapter<ItemViewHolder>() {

    private val items = ArrayList<ActionItem?>(10)

    private var listener: OnMenuClickListener? = null

    /**
     * Set only when a holder for view type 0 is created, so getHeaderCell returns null until the
     * RecyclerView has built the header row.
     */
    private var headerCell: ProfileView? = null

    init {
        populateItems()
    }

    private fun populateItems() {
        with(items) {
            clear()
            add(0, null)
            add(1, null)
            // Each id passed to ActionItem matches the index that item ends up at, so getActionId
            // returns 2 through 9 for positions 2 through 9.
            add(2, ActionItem(2, context.resources.getString(R.string.create_box), R.drawable.ic_menu_create))
            add(3, ActionItem(3, context.resources.getString(R.string.get_coins_inline), R.drawable.ic_menu_offers))
            add(4, ActionItem(4, context.resources.getString(R.string.my_items), R.drawable.ic_menu_items))
            add(5, null)
            add(5, ActionItem(5, context.resources.getString(R.string.history), R.drawable.ic_menu_history))
            add(6, ActionItem(6, context.resources.getString(R.string.support), R.drawable.ic_menu_feedback))
            add(7, ActionItem(7, context.resources.getString(R.string.agreement), R.drawable.ic_menu_terms))
            add(8, ActionItem(8, context.resources.getString(R.string.privacy_policy), R.drawable.ic_menu_policy))
            add(9, ActionItem(9, context.resources.getString(R.string.logout), R.drawable.ic_menu_logout))
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val view = when (viewType) {
            0 -> {
                val profile = ProfileView(context)
                headerCell = profile
                profile
            }
            3 -> ActionCell(context)
            else -> {
                // Type 1 and any other type except 0 and 3 get a CellFrame, built with 16 dp
                // converted to pixels and rounded up.
                CellFrame(context, UiUtils.dpToPxCeil(16))
            }
        }
        view.layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT)
        return ItemViewHolder(view)
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        if (holder != null) {
            when (holder.itemViewType) {
                3 -> {
                    items[position]?.applyTo(holder.itemView as ActionCell)
                }
                else -> {
                }
            }
            // The position is fixed when the row is bound, but listener is read only on tap, so
            // calling setListener after binding still takes effect.
            holder.itemView.setOnClickListener {
                listener?.onMenuItemClick(position, holder.itemView)
            }
        }
    }

    fun setListener(listener: OnMenuClickListener?) {
        this.listener = listener
    }

    // Position 0 is the profile header, position 1 a spacer, the rest are action rows.
    override fun getItemViewType(position: Int): Int {
        return when (position) {
            0 -> 0
            1 -> 1
            else -> 3
        }
    }

    fun getHeaderCell() = headerCell

    fun getListener() = listener

    interface OnMenuClickListener {
        fun onMenuItemClick(position: Int, view: View)
    }

    fun getActionId(position: Int): Int {
        return if (position < 0 || position >= items.size) {
            -1
        } else items[position]?.actionId
                ?: -1
    }

    fun refreshItems() {
        // Re-reads the labels from the context's string resources, then rebinds every row, because
        // notifyDataSetChanged reports no finer change.
        populateItems()
        notifyDataSetChanged()
    }
}
