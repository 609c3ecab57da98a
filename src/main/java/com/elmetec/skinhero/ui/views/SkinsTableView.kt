/*
 * Lays out a 3×3 grid of SkinView cells and moves skins between the cells and SkinObject lists.
 * initLayout runs at construction and builds three weighted rows of three cells, so skinViews
 * holds nine views in row order. Assigning skins tags each cell with its skin, and selectedSkins
 * and allSkins read those tags back. Skins must be assigned before either getter is read, since
 * the cast fails on a cell with no tag.
 */
package com.elmetec.skinhero.ui.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import com.elmetec.skinhero.models.SkinObject
import com.elmetec.skinhero.util.UiUtils

class SkinsTableView(context: Context?,attrs:AttributeSet?) : LinearLayout(context,attrs) {

    @set:JvmName("assignSkins")
    var skins: List<SkinObject>? = null
        set(value) {
            field = value
            value?.let {
                // Reads exactly indices 0 to 8: a shorter list throws IndexOutOfBoundsException,
                // entries past the ninth are ignored, and null only stores the field.
                for (i in 0..8) {
                    val skin: SkinObject = it[i]
                    skinViews[i].setTag(skin)
                    skinViews[i].image.setImageURI(skin.skinUrl)
                    skinViews[i].isSelected=skin.selected
                }
            }
        }

    @set:JvmName("assignOnSkinClickListener")
    var onSkinClickListener: View.OnClickListener? = null
        set(value) {
            field = value
            // Passed to all nine cells; a null value is passed on as it is.
            for (skin in skinViews) {
                skin.setOnSelectListener(value)
            }
        }
    var skinViews = ArrayList<SkinView>()

    /**
     * The JvmName on the property setter keeps it from clashing with this method on the JVM.
     */
    fun setSkins(skins: List<SkinObject>?) {
        this.skins = skins
    }

    fun setOnSkinClickListener(listener: View.OnClickListener?) {
        onSkinClickListener = listener
    }

    init {
        initLayout()
    }

    fun initLayout() {
        // Each row has weight 1 against a sum of 3, so each takes a third of the height; cells
        // split a row's width the same way.
        weightSum = 3.0f
        orientation = LinearLayout.VERTICAL
        for (i in 1..3) {
            val layout = LinearLayout(context)
            val params = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
            params.weight = 1f
            layout.layoutParams = params
            addView(layout)
            for (j in 1..3) {
                //create item
                val layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
                layoutParams.weight = 1f
                val skinView = SkinView(context!!)
                skinView.layoutParams = layoutParams
                skinView.setImageSize(UiUtils.dpToPx(72))
                layout.addView(skinView)
                skinViews.add(skinView)
            }
        }
    }


    val selectedSkins: List<SkinObject> get() {
        val selected = ArrayList<SkinObject>()
        // Copies each cell's state back into its SkinObject, so reading this also updates all nine
        // objects; the result is in grid order.
        for (i in 0..8) {
            val skin = skinViews[i].getTag() as SkinObject
            skin.selected = skinViews[i].isSelected
            if (skin.selected)
                selected.add(skin)
        }
        return selected
    }

    val allSkins: List<SkinObject> get() {
        return (0..8).map { skinViews[it].getTag() as SkinObject }
    }
}
