/*
 * Lets the user pick skins for a box and keeps the box and the skin catalogue in sync with both
 * the server and Preferences. onStart restores the saved box and catalogue, then setupContent
 * either shows the cached catalogue or creates a box with initBox, and that success chains into
 * fetchSkins. Each selection change goes through updateSelectedSkins, which allows one update in
 * flight and queues only the newest one; the update listeners clear or replay that queue. The
 * Consumer listeners switch between the main and error views and drive the next button's loading
 * state, and the next button saves both objects before opening ChooseLogoFragment.
 */
package com.elmetec.skinhero.ui

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import io.reactivex.Observable
import com.elmetec.skinhero.R
import com.elmetec.skinhero.api.ApiFactory
import com.elmetec.skinhero.data.NotifyDataManager
import com.elmetec.skinhero.providers.ProviderManager
import com.elmetec.skinhero.util.Analytics
import com.elmetec.skinhero.util.Preferences
import com.elmetec.skinhero.util.SnackbarHelper
import com.elmetec.skinhero.util.SkinMerger
import com.elmetec.skinhero.models.BoxObject
import com.elmetec.skinhero.models.ResponseException
import com.elmetec.skinhero.models.SkinObject
import com.elmetec.skinhero.models.SkinsObject
import com.elmetec.skinhero.models.UpdateBoxSkinsRequest
import com.elmetec.skinhero.ui.actionbar.ActionBar
import com.elmetec.skinhero.ui.actionbar.ArrowDrawable
import com.elmetec.skinhero.ui.adapters.SkinAdapter
import com.elmetec.skinhero.ui.cells.PriceView
import com.elmetec.skinhero.ui.fragment.BaseFragment
import com.elmetec.skinhero.ui.fragment.FragmentContainer
import com.elmetec.skinhero.views.CoinCounterView
import com.elmetec.skinhero.views.ErrorView
import com.elmetec.skinhero.views.SkinSelectView
import io.reactivex.functions.Consumer
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.sdk25.coroutines.onClick
import retrofit2.Response

class ChooseItemsFragment : BaseFragment(), NotifyDataManager.Observer, SkinAdapter.OnSkinClickListener {
    private lateinit var errorContent: ErrorView
    private lateinit var mainContent: SkinSelectView
    private lateinit var balanceTextView: CoinCounterView
    // Update queued while another one is still running
    private var pendingRequest: Observable<Response<BoxObject>>? = null
    /**
     * A non-null value marks an update in flight; both update listeners reset it to null.
     */
    private var activeRequest: Observable<Response<BoxObject>>? = null
    private var offerManager: ProviderManager? = null
    /**
     * Starts empty, then is replaced from Preferences in onStart and onBackPressed and by each box
     * the server returns.
     */
    private var box: BoxObject = BoxObject()
    private var skinsResponse: SkinsObject = SkinsObject()
    /**
     * Snapshot of the adapter's list taken before a refresh, so the fresh catalogue can be merged
     * with it in skinsLoadedListener.
     */
    private val selectedSkins: MutableList<SkinObject> = mutableListOf()


    /**
     * Turns loading on; both skinsLoadedListener and skinsErrorListener turn it off again.
     */
    private fun fetchSkins() {
        mainContent.nextButton.setLoading(true)
        executeRequest(ApiFactory.authApi.getSkins(), skinsLoadedListener, skinsErrorListener)
    }

    /**
     * A box that already has skins reuses the cached catalogue with no network call. An empty box
     * costs two chained calls, initBox and then getSkins from boxLoadedListener. The reconnect
     * button also runs this.
     */
    private fun setupContent() {
        if (box.skins.isNotEmpty()) {
            mainContent.skinsAdapter.setSkins(skinsResponse.skins)
            PriceView.showMultipliedPrice(mainContent.priceRefresh.boxPriceCell, mainContent.skinsAdapter.selectedSkins.size)
            mainContent.priceRefresh.refreshButton.visibility = View.VISIBLE
        } else {
            mainContent.nextButton.setLoading(true)
            executeRequest(ApiFactory.authApi.initBox(), boxLoadedListener, boxErrorListener)
        }
    }

    /**
     * Example: quick taps A, B, C send A and queue B, then C replaces B; when A succeeds C is
     * sent, and B is never sent.
     */
    private fun updateSelectedSkins(skins: List<SkinObject>) {
        val request = UpdateBoxSkinsRequest(skins)
        mainContent.nextButton.setLoading(true)
        if (activeRequest != null) {
            // Only the latest selection is kept; it is sent once the running request finishes
            pendingRequest = ApiFactory.authApi.updateBoxSkins(box.id, request)
        } else {
            activeRequest = ApiFactory.authApi.updateBoxSkins(box.id, request)
            // activeRequest was assigned on the line above, so the non-null assertion holds.
            executeRequest(activeRequest!!, updateSuccessListener, updateErrorListener)
        }
    }

    /**
     * Called only from updateSuccessListener after it sees a non-null pendingRequest, so
     * activeRequest is non-null here.
     */
    private fun retryUpdate() {
        activeRequest = pendingRequest
        pendingRequest = null
        executeRequest(activeRequest!!, updateSuccessListener, updateErrorListener)
    }

    override fun createView(ui: AnkoContext<FragmentContainer>): View {
        actionBar?.titleText?.text = ui.ctx.resources.getString(R.string.choose_items)

        // If the activity is not a LaunchActivity, offerManager stays null and the offers menu
        // item falls through to the snackbar.
        if (parentActivity!! is LaunchActivity) {
            offerManager = (parentActivity!! as LaunchActivity).offerManager
        }
        balanceTextView = CoinCounterView(ui.ctx)
        balanceTextView.updateAvailability(offerManager)

        // The flag defaults to true, so when nothing is saved the tutorial layout applies: a plain
        // back icon, no balance item, and the drawer disabled.
        if (Preferences.load("first_box_created", true)) {
            Analytics.logEvent("Tutorial choose items")
            actionBar?.setButtonBackResource(R.drawable.ic_ab_back)
            parentLayout?.drawerLayoutContainer!!.setDrawerEnabled(false, true)
        } else {
            actionBar?.setButtonBackResource(ArrowDrawable())
            actionBar?.menu?.addItem(0, balanceTextView, ViewGroup.LayoutParams.WRAP_CONTENT)
            parentLayout?.drawerLayoutContainer!!.setDrawerEnabled(true, true)
        }

        actionBar?.setOnItemMenuClickListener(object : ActionBar.OnItemMenuClickListener {
            override fun onMenuItemClick(id: Int) {
                when (id) {
                    -1 -> {
                        if (!Preferences.load("first_box_created", true)) {
                            (parentActivity!! as LaunchActivity).drawerLayout.openDrawer(true)
                        } else parentLayout?.popFragment()
                    }
                    // 0 is the id the balance view was added under in the menu above.
                    0 -> {
                        if (offerManager != null && offerManager!!.tapjoyProvider.isAvailable) {
                            offerManager!!.tapjoyProvider.showOffers(parentActivity!!)
                        } else {
                            SnackbarHelper.showSnackbar(fragmentView, ui.ctx.resources.getString(R.string.no_offers))
                        }
                    }
                }
            }
        })


        val container = FrameLayout(ui.ctx)

        errorContent = ErrorView(ui.ctx)
        errorContent.buttonReconnect.onClick { setupContent() }
        container.addView(errorContent, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        mainContent = SkinSelectView(ui.ctx)
        mainContent.skinsAdapter.setListener(this)
        // Takes a snapshot of the current list, reloads the catalogue and resends the current
        // selection, so one tap starts two requests.
        mainContent.priceRefresh.refreshButton.onClick {
            selectedSkins.clear()
            selectedSkins.addAll(mainContent.skinsAdapter.getSkins())
            fetchSkins()
            updateSelectedSkins(mainContent.skinsAdapter.selectedSkins)
        }
        // An empty listener still makes the view clickable, so taps on it are consumed by
        // mainContent.
        mainContent.onClick {  }
        mainContent.nextButton.onClick {
            // Checks the box the server last returned, not the adapter's current selection.
            if (box.skins.isEmpty()) {
                SnackbarHelper.showSnackbar(fragmentView, R.string.box_is_empty)
            } else {
                // Writes the adapter's list, selection included, back into the catalogue before
                // saving, so a later onStart restores it.
                skinsResponse.skins = mainContent.skinsAdapter.getSkins()
                Preferences.save("saved_box", box)
                Preferences.save("saved_skins", skinsResponse)
                presentFragment(ChooseLogoFragment())
            }
        }

        container.addView(mainContent)

        // The error view was added first, so it sits beneath mainContent in the FrameLayout. It
        // starts hidden.
        errorContent.visibility = View.GONE
        ui.addView(container, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))

        return super.createView(ui)
    }

    /**
     * Recomputes the price from the number of selected skins, then syncs that selection with the
     * server.
     */
    override fun onItemClick(position: Int) {
        val skins = mainContent.skinsAdapter.selectedSkins
        PriceView.showMultipliedPrice(mainContent.priceRefresh.boxPriceCell, skins.size)
        updateSelectedSkins(skins)
    }

    override fun onNotify(id: Int, vararg args: Any?) {
        if (id == NotifyDataManager.offerwallAlphaId) {
            // The alpha event carries a Float and the balance event a Long. Payloads of any
            // other type are ignored.
            if (args[0] is Float) balanceTextView.alpha = args[0] as Float
        } else if (id == NotifyDataManager.balanceChangedId) {
            if (args[0] is Long) balanceTextView.text = "${args[0]}"
        }
    }


    /**
     * Loading stays on here because fetchSkins turns it on again and only the skins listeners
     * clear it.
     */
    private val boxLoadedListener: Consumer<BoxObject> = Consumer {
        mainContent.visibility = View.VISIBLE
        errorContent.visibility = View.GONE
        mainContent.priceRefresh.refreshButton.visibility = View.VISIBLE
        Preferences.save("saved_box", it)
        box = it
        fetchSkins()
    }

    /**
     * Shows the server message in place of the list. The reconnect button then runs setupContent
     * again.
     */
    private val boxErrorListener: Consumer<ResponseException> = Consumer {
        mainContent.visibility = View.GONE
        errorContent.visibility = View.VISIBLE
        errorContent.errorText.text = it.message
        mainContent.priceRefresh.refreshButton.visibility = View.VISIBLE
    }

    /**
     * The catalogue is saved before merging, so Preferences holds the server's list and not the
     * merged one.
     */
    private val skinsLoadedListener: Consumer<SkinsObject> = Consumer {
        Preferences.save("saved_skins", it)

        val skins = it.skins
        // With no snapshot the server list is used as is; otherwise the snapshot and the fresh
        // list go through SkinMerger.merge.
        val merged = if (selectedSkins.isNotEmpty()) SkinMerger.merge(selectedSkins, skins) else skins
        mainContent.skinsAdapter.setSkins(merged)
        mainContent.visibility = View.VISIBLE
        errorContent.visibility = View.GONE
        mainContent.priceRefresh.refreshButton.visibility = View.VISIBLE
        mainContent.nextButton.setLoading(false)
    }

    private val skinsErrorListener: Consumer<ResponseException> = Consumer {
        mainContent.visibility = View.GONE
        errorContent.visibility = View.VISIBLE
        errorContent.errorText.text = it.message
        mainContent.priceRefresh.refreshButton.visibility = View.VISIBLE
        mainContent.nextButton.setLoading(false)
    }

    /**
     * Stores the returned box, frees the slot, then either sends the queued selection or ends
     * loading.
     */
    private val updateSuccessListener: Consumer<BoxObject> = Consumer {
        Preferences.save("saved_box", it)
        box = it
        activeRequest = null
        if (pendingRequest != null) {
            retryUpdate()
        } else {
            mainContent.nextButton.setLoading(false)
        }
    }

    /**
     * The queued selection is dropped as well, so the server keeps the last box it saved, while
     * the adapter may still show the newer picks.
     */
    private val updateErrorListener: Consumer<ResponseException> = Consumer {
        pendingRequest = null
        activeRequest = null
        SnackbarHelper.showSnackbar(fragmentView, it.message)
        mainContent.nextButton.setLoading(false)
    }

    /**
     * Reloads both objects on every start before setupContent, so the in-memory fields follow what
     * was last saved.
     */
    override fun onStart() {
        super.onStart()
        box = Preferences.load("saved_box", BoxObject::class.java)
        skinsResponse = Preferences.load("saved_skins", SkinsObject::class.java)
        balanceTextView.updateAvailability(offerManager)

        setupContent()
    }

    /**
     * The NotifyDataManager observers are only added here and are removed in onPause. If the
     * instance is null, nothing is registered.
     */
    override fun onBackPressed(): Boolean {
        super.onBackPressed()
        box = Preferences.load("saved_box", BoxObject::class.java)
        skinsResponse = Preferences.load("saved_skins", SkinsObject::class.java)
        NotifyDataManager.instance?.addObserver(NotifyDataManager.offerwallAlphaId, this)
        NotifyDataManager.instance?.addObserver(NotifyDataManager.balanceChangedId, this)
        return true
    }

    /**
     * Removes both registrations made in onBackPressed, so no balance or alpha updates reach this
     * fragment while it is paused.
     */
    override fun onPause() {
        super.onPause()
        NotifyDataManager.instance?.removeObserver(NotifyDataManager.offerwallAlphaId, this)
        NotifyDataManager.instance?.removeObserver(NotifyDataManager.balanceChangedId, this)
    }
}
