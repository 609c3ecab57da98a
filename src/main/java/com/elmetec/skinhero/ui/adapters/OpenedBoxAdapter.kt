/*
 * Shows opened-box objects as selectable ItemView cells in a RecyclerView, appending batches
 * through addItems and emptying through clear. A tap toggles the cell's selection and passes the
 * tapped position to the StackListener supplied at construction. getSelectedItems later collects
 * every item whose selected flag is set.
 */
package com.elmetec.skinhero.ui.adapters

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import com.elmetec.skinhero.ui.adapters.ItemViewHolder as AdapterItem
import com.elmetec.skinhero.models.OpenedBoxObject
import com.elmetec.skinhero.ui.cells.ItemView as MySkinItemCell
import com.elmetec.skinhero.ui.fragment.StackListener
import org.jetbrains.anko.sdk25.coroutines.onClick

class OpenedBoxAdapter(private val context: Context, private val onItemClickListener: StackListener) : RecyclerView.Adapter<AdapterItem>() {

    private val items = mutableListOf<OpenedBoxObject>()

    /**
     * Reused buffer: getSelectedItems clears and refills this same list, so a list returned by an
     * earlier call changes on the next call.
     */
    private val selectedItems = mutableListOf<OpenedBoxObject>()

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AdapterItem {
        val cell = MySkinItemCell(context)
        cell.layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT)
        return AdapterItem(cell)
    }

    override fun onBindViewHolder(holder: AdapterItem, position: Int) {
        val cell = holder?.itemView as MySkinItemCell
        cell.bindItem(items[position])
        // The position is captured at bind time, and the handler is registered through Anko's
        // coroutine onClick.
        cell.onClick {
            cell.toggleSelected()
            getListener().onStackChanged(position)
        }
    }

    fun addItems(list: List<OpenedBoxObject>) {
        items.addAll(list)
        notifyDataSetChanged()
    }

    fun getSelectedItems(): List<OpenedBoxObject> {
        this.selectedItems.clear()
        for (item in items) {
            if (item.selected) {
                this.selectedItems.add(item)
            }
        }
        return this.selectedItems
    }

    fun clear() {
        items.clear()
        notifyDataSetChanged()
    }

    fun getListener() = onItemClickListener

}
