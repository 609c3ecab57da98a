/*
 * Feeds a RecyclerView a fixed ten-row menu: row 0 is a profile cell, row 1 a spacer and rows 2 to
 * 9 clickable action cells. The list is filled once in init, with nulls in the first two slots so
 * list positions line up with view types. View type is chosen purely by position, only action rows
 * are bound, and clicks report the position, which getActionId turns back into an action id.
 */
package com.elmetec.skinhero.ui.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import com.elmetec.skinhero.R
import com.elmetec.skinhero.ui.cells2.IconTextView as ActionCell
import com.elmetec.skinhero.ui.cells2.CellSpacerView
import com.elmetec.skinhero.ui.cells2.UserProfileView
import com.elmetec.skinhero.util.UiUtils

class MenuAdapter(private val context: Context) : RecyclerView.Adapter<SimpleViewHolder>() {
    /**
     * The property's generated setter would clash on the JVM with the explicit setListener
     * function below, so it is renamed assignListener; both write the same field.
     */
    @set:JvmName("assignListener")
    var listener: ItemClickListener? = null
    private val items = ArrayList<ActionItem?>(10)

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * View type 1 has no branch of its own and falls to else, so it yields the spacer.
     */
    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): SimpleViewHolder {
        val view = when (viewType) {
            0 -> UserProfileView(context)
            3 -> ActionCell(context)
            else -> CellSpacerView(context, UiUtils.dpToPxCeil(16))
        }
        view.layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT)
        return SimpleViewHolder(view)
    }

    override fun onBindViewHolder(holder: SimpleViewHolder?, position: Int) {
        val type = holder?.itemViewType
        // Only type 3 rows are bound; the profile and spacer rows keep whatever they were built
        // with.
        if (type == 3) {
            items[position]?.applyTo(holder!!.itemView as ActionCell)
            (holder!!.itemView as ActionCell).setOnClickListener { listener?.onItemClick(position) }
        }
    }

    override fun getItemViewType(position: Int): Int {
        return when (position) {
            0 -> 0; 1 -> 1
            else -> 3
        }
    }

    fun getActionId(position: Int): Int {
        // Rows 0 and 1 hold null, and positions such as -1 or 10 fail the bounds check, so all of
        // these give -1.
        return if (position >= 0 && position < items.size) items[position]?.getId() ?: -1 else -1
    }

    private fun loadItems() {
        items.clear()
        items.add(0, null)
        items.add(1, null)
        items.add(2, ActionItem(2, context.resources.getString(R.string.create_box), R.drawable.ic_coin))
        items.add(3, ActionItem(3, context.resources.getString(R.string.get_coins_inline), R.drawable.ic_coin))
        items.add(4, ActionItem(4, context.resources.getString(R.string.my_items), R.drawable.ic_coin))
        items.add(5, ActionItem(5, context.resources.getString(R.string.history), R.drawable.ic_coin))
        items.add(6, ActionItem(6, context.resources.getString(R.string.support), R.drawable.ic_coin))
        items.add(7, ActionItem(7, context.resources.getString(R.string.agreement), R.drawable.ic_coin))
        items.add(8, ActionItem(8, context.resources.getString(R.string.privacy_policy), R.drawable.ic_coin))
        items.add(9, ActionItem(9, context.resources.getString(R.string.logout), R.drawable.ic_coin))
    }

    init {
        loadItems()
    }

    fun setListener(listener: ItemClickListener?) {
        this.listener = listener
    }

    interface ItemClickListener {
        fun onItemClick(position: Int)
    }
}
