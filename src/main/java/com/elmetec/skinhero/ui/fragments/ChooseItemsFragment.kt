/*
 * Lets the user pick skins for a box, keeps the server-side box in step with that choice, shows
 * its price and then moves on to ChooseLogoFragment. On view creation, restoreSelection either
 * redraws a box and skin list handed in through setBox and setSkinsObject, or calls loadBox, whose
 * success handler calls loadSkins. Each skin click goes through sendSkinsUpdate, which lets only
 * one update request run at a time and keeps just the newest waiting one. Box and skins are
 * written to Preferences after each load, update and Next tap.
 */
package com.elmetec.skinhero.ui.fragments

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.app.ActionBar
import android.view.View
import io.reactivex.functions.Consumer
import io.reactivex.Observable
import com.elmetec.skinhero.R
import com.elmetec.skinhero.api.ApiFactory
import com.elmetec.skinhero.models.BoxObject
import com.elmetec.skinhero.models.ResponseException
import com.elmetec.skinhero.models.SkinObject
import com.elmetec.skinhero.models.SkinsObject
import com.elmetec.skinhero.models.UpdateBoxSkinsRequest
import com.elmetec.skinhero.ui.views.SkinView
import com.elmetec.skinhero.util.Preferences
import com.elmetec.skinhero.util.SkinMerger
import com.elmetec.skinhero.util.SnackbarHelper
import com.elmetec.skinhero.util.addFragment
import kotlinx.android.synthetic.main.fragment_choose_items.*
import retrofit2.Response

class ChooseItemsFragment : BaseFragment() {
    /**
     * Null until setBox or a box load; the update and price paths dereference it with !!.
     */
    private var box: BoxObject? = null
    /**
     * Starts empty, and restoreSelection reads an empty skin list as nothing to restore.
     */
    private var skinsObject: SkinsObject = SkinsObject()

    // An update requested while another one is still running waits here
    private var pendingUpdateCall: Observable<Response<BoxObject>>? = null
    /**
     * Non-null while an update request is in flight; sendSkinsUpdate uses it to decide between
     * running now and queuing.
     */
    private var updateCall: Observable<Response<BoxObject>>? = null

    /**
     * Set only by the refresh button; once non-null, every later skins load is merged with it
     * instead of replacing the table outright.
     */
    private var selectedSkins: List<SkinObject>? = null

    override val layoutId: Int
        get() = R.layout.fragment_choose_items

    override fun setupActionBar(actionBar: ActionBar) {
        actionBar.show()
        actionBar.setTitle(getString(R.string.choose_items))
        actionBar.setDisplayHomeAsUpEnabled(true)
    }

    fun setBox(box: BoxObject) {
        this.box = box
    }

    /**
     * A null argument keeps the current object.
     */
    fun setSkinsObject(skinsObject: SkinsObject?) {
        if (skinsObject != null) {
            this.skinsObject = skinsObject
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Cleared because BaseFragment disposes subscriptions in onDestroyView, so a marker left
        // from an earlier view would otherwise make every update queue forever.
        updateCall = null
        pendingUpdateCall = null

        nextButton.setOnClickListener {
            // Next needs a box with at least one skin; otherwise only a snackbar appears.
            if (box != null && !box!!.skins.isEmpty()) {
                skinsObject.skins = skinsTableRow.allSkins

                Preferences.put("saved_box", box)
                Preferences.put("saved_skins", skinsObject)

                val chooseLogoFragment = ChooseLogoFragment().apply { this.setBox(box!!) }
                (chooseLogoFragment as Fragment).addFragment(activity)
            } else {
                SnackbarHelper.textRes(this@ChooseItemsFragment.view, R.string.box_is_empty)
            }
        }

        skinsTableRow.setOnSkinClickListener(View.OnClickListener {
            val skins = skinsTableRow.selectedSkins
            sendSkinsUpdate(skins)
        })

        skinsTryAgainButton.setOnClickListener { loadSkins() }
        mainTryAgainButton.setOnClickListener { loadBox() }
        // Keeps the current table, reloads the skin list to merge with it, and resends the current
        // selection for a fresh price.
        refreshButton.setOnClickListener {
            selectedSkins = skinsTableRow.allSkins
            loadSkins()
            sendSkinsUpdate(skinsTableRow.selectedSkins)
        }
        restoreSelection()

        // Records that box creation has reached the skins step.
        Preferences.put("box_creating_state", "box_creating_state_skins")
    }

    private val onBoxError = Consumer<ResponseException> {
        mainProgressBar.visibility = View.GONE
        mainErrorLayout.visibility = View.VISIBLE
        mainErrorTextView.text = it.message
    }

    private val onBoxLoaded = Consumer<BoxObject> {
        mainProgressBar.visibility = View.GONE
        contentLayout.visibility = View.VISIBLE
        refreshButton.visibility = View.VISIBLE
        Preferences.put("saved_box", it)
        box = it
        showPrice()
        loadSkins()
    }

    private val onSkinsError = Consumer<ResponseException> {
        skinsProgressBar.visibility = View.GONE
        skinsErrorLayout.visibility = View.VISIBLE
        skinsErrorTextView.text = it.message
    }

    /**
     * Persists the fetched list before drawing it.
     */
    private val onSkinsLoaded = Consumer<SkinsObject> {
        Preferences.put("saved_skins", it)

        val skins = it.skins
        if (selectedSkins == null) {
            skinsTableRow.setSkins(skins)
        } else {
            skinsTableRow.setSkins(SkinMerger.mergeUnselected(selectedSkins as MutableList<SkinObject>, skins))
        }
        skinsTableRow.visibility = View.VISIBLE
        skinsProgressBar.visibility = View.GONE
    }

    /**
     * The queued request is dropped along with the failed one, so the price falls back to the last
     * box received.
     */
    private val onUpdateError = Consumer<ResponseException> {
        pendingUpdateCall = null
        updateCall = null
        showPrice()
        SnackbarHelper.message(view, it.message)
    }

    /**
     * Clears the in-flight marker before promoting; the price is shown only when nothing waits, so
     * the spinner stays up during a chained update.
     */
    private val onUpdateLoaded = Consumer<BoxObject> {
        Preferences.put("saved_box", it)
        box = it
        updateCall = null
        if (pendingUpdateCall != null) {
            promotePendingUpdate()
        } else {
            showPrice()
        }
    }

    private fun showPriceLoading() {
        priceProgressBar.visibility = View.VISIBLE
        priceTextView.visibility = View.INVISIBLE
    }

    /**
     * Example: three quick clicks A, B, C. A runs, B is queued, C replaces B, and when A answers C
     * runs, so B is never sent.
     */
    private fun sendSkinsUpdate(skins: List<SkinObject>) {
        val request = UpdateBoxSkinsRequest(skins)
        showPriceLoading()
        if (updateCall != null) {
            // Built but not subscribed; it only runs if promotePendingUpdate picks it up.
            pendingUpdateCall = ApiFactory.api.updateBoxSkins(box!!.id, request)
        } else {
            updateCall = ApiFactory.api.updateBoxSkins(box!!.id, request)
            execute(updateCall!!, onUpdateLoaded, onUpdateError)
        }
    }

    private fun showPrice() {
        priceProgressBar.visibility = View.INVISIBLE
        priceTextView.visibility = View.VISIBLE
        priceTextView.text = getString(R.string.price_text, box!!.price.toString())
    }

    private fun loadBox() {
        refreshButton.visibility = View.GONE
        mainErrorLayout.visibility = View.GONE
        mainProgressBar.visibility = View.VISIBLE
        execute(ApiFactory.api.initBox(), onBoxLoaded, onBoxError)
    }

    private fun loadSkins() {
        skinsErrorLayout.visibility = View.GONE
        skinsProgressBar.visibility = View.VISIBLE
        skinsTableRow.visibility = View.GONE
        execute(ApiFactory.api.skins, onSkinsLoaded, onSkinsError)
    }

    /**
     * Moves the queued request into the in-flight slot and subscribes to it.
     */
    private fun promotePendingUpdate() {
        updateCall = pendingUpdateCall
        pendingUpdateCall = null
        execute(updateCall!!, onUpdateLoaded, onUpdateError)
    }

    private fun restoreSelection() {
        if (box != null && !skinsObject.skins.isEmpty()) {
            skinsTableRow.setSkins(skinsObject.skins)
            for (item in box!!.skins) {
                // Matches each box skin by id against the saved skins at indexes 0 to 8 and
                // selects the table view at the same index.
                for (i in 0..8) {
                    if (item.id == skinsObject.skins[i].id) {
                        (skinsTableRow.skinViews[i] as SkinView).isSelected = true
                    }
                }
            }
            contentLayout.visibility = View.VISIBLE
            mainProgressBar.visibility = View.GONE
            skinsProgressBar.visibility = View.GONE
            skinsTableRow.visibility = View.VISIBLE
            // Resends the box's skins through the same queue to refresh the price.
            sendSkinsUpdate(box!!.skins)
        } else {
            // Nothing saved, so a new box is fetched with initBox.
            loadBox()
        }
    }
}
