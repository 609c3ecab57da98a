/*
 * Lists SkinObject entries in a RecyclerView using SkinCell rows that toggle their selection on
 * tap and report the position to an optional OnSkinClickListener. setSkins replaces the whole
 * list, and selectedSkins reads back each skin whose selected flag is set.
 */
package com.elmetec.skinhero.ui.adapters

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import com.elmetec.skinhero.ui.adapters.ItemViewHolder as AdapterItem
import com.elmetec.skinhero.models.SkinObject
import com.elmetec.skinhero.ui.cells.SkinCell as SkinItemCell

class SkinAdapter(private val context: Context) : RecyclerView.Adapter<AdapterItem>() {

    private val skins: MutableList<SkinObject> = mutableListOf()

    private var listener: OnSkinClickListener? = null

    override fun getItemCount(): Int {
        return skins.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AdapterItem {
        val cell = SkinItemCell(context)
        return AdapterItem(cell)
    }

    override fun onBindViewHolder(holder: AdapterItem, position: Int) {
        with((holder?.itemView as SkinItemCell)) {
            bindSkin(skins[position])
            setOnClickListener {
                toggleSelected()
                // The position is captured at bind time, while listener is read on tap, so setting
                // it later still applies.
                listener?.onItemClick(position)
            }
        }
    }

    fun setListener(listener: OnSkinClickListener?) {
        this.listener = listener
    }

    fun setSkins(skins: List<SkinObject>) {
        this.skins.clear()
        this.skins.addAll(skins)
        notifyDataSetChanged()
    }

    /**
     * Returns the adapter's own mutable list, so edits made through it change the data without any
     * notify call.
     */
    fun getSkins() = skins

    fun getListener() = listener

    /**
     * Builds a new ArrayList on every read, which is empty when no skin is selected.
     */
    val selectedSkins: ArrayList<SkinObject> get() {
        val result = arrayListOf<SkinObject>()
        for (skin in skins) {
            if (skin.selected) {
                result.add(skin)
            }
        }
        return result
    }

    interface OnSkinClickListener {
        fun onItemClick(position: Int)
    }

}
