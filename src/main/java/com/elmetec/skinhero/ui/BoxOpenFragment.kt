/*
 * Shows one box on a shop panel and lets the user open it, send it to a friend, get coins from the
 * offer wall or start over. Opening calls the API through executeRequest; success refreshes the
 * profile, clears the saved box preferences and shows a non-cancelable congratulations dialog,
 * while any error shows a not-enough-coins dialog. A preference read at construction decides
 * whether the action bar shows a plain back button or a drawer arrow with a coin counter. The coin
 * counter is updated through NotifyDataManager events, with observers added in onBackPressed and
 * removed in onPause.
 */
package com.elmetec.skinhero.ui

import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.elmetec.skinhero.R
import com.elmetec.skinhero.api.ApiFactory
import com.elmetec.skinhero.data.NotifyDataManager
import com.elmetec.skinhero.models.BoxObject
import com.elmetec.skinhero.models.OpenedBoxResponse
import com.elmetec.skinhero.models.ResponseException
import com.elmetec.skinhero.providers.ProviderManager
import com.elmetec.skinhero.ui.actionbar.ActionBar
import com.elmetec.skinhero.ui.actionbar.ArrowDrawable
import com.elmetec.skinhero.ui.dialogs.CongratsDialog
import com.elmetec.skinhero.ui.fragment.BaseFragment
import com.elmetec.skinhero.ui.fragment.FixedAlertDialog
import com.elmetec.skinhero.ui.fragment.FragmentContainer
import com.elmetec.skinhero.util.Analytics
import com.elmetec.skinhero.util.Preferences
import com.elmetec.skinhero.util.SnackbarHelper
import com.elmetec.skinhero.views.CoinCounterView
import com.elmetec.skinhero.views.ShopPanel
import io.reactivex.functions.Consumer
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.sdk15.coroutines.onClick

class BoxOpenFragment : BaseFragment(), NotifyDataManager.Observer {
    /**
     * Set only when the parent activity is a LaunchActivity, so it stays null otherwise and every
     * use checks for null.
     */
    private var offerwallManager: ProviderManager? = null
    private lateinit var mainContent: ShopPanel
    /**
     * Starts as an empty BoxObject; only onBackPressed replaces it with the object stored under
     * "saved_box".
     */
    private var box: BoxObject = BoxObject()
    private var firstBoxCreated: Boolean = false
    private lateinit var balanceTextView: CoinCounterView

    init {
        // Read once while the fragment is constructed, defaulting to true, so the action bar
        // layout chosen in createView is fixed for this instance.
        firstBoxCreated = Preferences.getBoolean("first_box_created", true)
    }

    /**
     * Runs on success: the profile is refetched only for a LaunchActivity, and the saved box keys
     * are cleared before the dialog shows the skin URL from the response.
     */
    private val onBoxOpened = Consumer<OpenedBoxResponse> {
        val activity = parentActivity!!
        if (activity is LaunchActivity) {
            activity.fetchProfile()
        }
        clearSavedPrefs()
        showSkinDialog(it.opening.skin.skinUrl)
    }

    /**
     * Every error, whatever its cause, is shown as not having enough coins.
     */
    private val onBoxError = Consumer<ResponseException> {
        showNotEnoughDialog()
    }

    override fun createView(ui: AnkoContext<FragmentContainer>): View {
        actionBar?.titleText?.setText(ui.ctx.resources.getString(R.string.box_opening))
        val activity = parentActivity!!
        if (activity is LaunchActivity) {
            offerwallManager = activity.offerManager
        }
        balanceTextView = CoinCounterView(ui.ctx)
        // Called before the manager check matters, so a null manager reaches updateAvailability
        // when the activity is not a LaunchActivity.
        balanceTextView.updateAvailability(offerwallManager)
        // When true, there is a plain back icon and no coin counter. Otherwise the counter is
        // added as menu item 0, the arrow drawable replaces the icon, and opening the drawer is
        // allowed.
        if (firstBoxCreated) {
            actionBar?.setButtonBackResource(R.drawable.ic_ab_back)
        } else {
            actionBar?.menu?.addItem(0, balanceTextView, ViewGroup.LayoutParams.WRAP_CONTENT)
            actionBar?.setButtonBackResource(ArrowDrawable())
            val drawerLayoutContainer = parentLayout?.drawerLayoutContainer
            drawerLayoutContainer!!.setAllowOpenDrawer(true, true)
        }
        actionBar?.onItemMenuClickListener = object : ActionBar.OnItemMenuClickListener {
            override fun onMenuItemClick(id: Int) {
                // Id -1 pops this fragment when firstBoxCreated is true and otherwise opens the
                // LaunchActivity drawer. Id 0 matches the coin counter item added above.
                when (id) {
                    -1 -> if (firstBoxCreated) {
                        parentLayout?.popIfDone()
                    } else {
                        (parentActivity!! as LaunchActivity).drawerLayout.openDrawer(true)
                    }
                    0 -> {
                        val manager = offerwallManager
                        // Offers open only when a manager exists and its provider reports
                        // availability; otherwise a snackbar says there are no offers.
                        if (manager != null && manager.tapjoyProvider.isAvailable) {
                            manager.tapjoyProvider.showOffers(parentActivity!!)
                        } else {
                            SnackbarHelper.showSnackbar(fragmentView, ui.ctx.resources.getString(R.string.no_offers))
                        }
                    }
                }
            }
        }
        val layout = FrameLayout(ui.ctx)
        mainContent = ShopPanel(ui.ctx)
        mainContent.onClick {
        }
        // The box price is passed as an Int, so it goes through toInt before the cell formats it
        // with R.string.price_text.
        mainContent.priceRefresh.boxPriceCell.setPrice(box.price.toInt(), R.string.price_text)
        mainContent.logoView.loadImage(box.avatarUrl)
        mainContent.delegateReadyBox = object : ShopPanel.ShopListener {
            override fun onOpen() {
                // Sends the id of the current box; the result goes to onBoxOpened or onBoxError.
                executeRequest(ApiFactory.authApi.openBox(box.id), onBoxOpened, onBoxError)
            }

            override fun onSendToFriend() {
                showSendToUserDialog()
            }

            override fun onGetCoins() {
                openOffers()
            }

            override fun onRecreate() {
                showConfirmDialog()
            }
        }
        layout.addView(mainContent)
        val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)
        ui.addView(layout, params)
        // The content is added to ui before this call, so the view returned by the base class
        // already holds the panel.
        return super.createView(ui)
    }

    /**
     * Asks before starting over; confirming clears the saved box keys, drops fragments above the
     * root and presents ChooseItemsFragment.
     */
    fun showConfirmDialog() {
        val activity = parentActivity!!
        val builder = FixedAlertDialog.Builder(activity, 0)
                .setTitle(activity.getString(R.string.attention))
                .setMessage(activity.getString(R.string.should_confirm))
                .setPositiveButton(activity.getString(R.string.confirm), object : DialogInterface.OnClickListener {
                    override fun onClick(di: DialogInterface, which: Int) {
                        di.dismiss()
                        clearSavedPrefs()
                        parentLayout?.clearAboveRootFragments()
                        presentFragment(ChooseItemsFragment(), true)
                    }
                })
        showDialog(builder.setNegativeButton(activity.getString(R.string.cancel), CancelClickListener).create())
    }

    override fun onNotify(eventId: Int, vararg arguments: Any) {
        // Events carry their value in arguments[0]: a Float alpha for offerwallAlphaId and a Long
        // balance for balanceChangedId. Values of any other type are ignored. An empty arguments
        // array throws.
        if (eventId == NotifyDataManager.offerwallAlphaId) {
            if (arguments[0] is Float) {
                balanceTextView.setAlpha(arguments[0] as Float)
            }
        } else if (eventId == NotifyDataManager.balanceChangedId) {
            if (arguments[0] is Long) {
                balanceTextView.setText(arguments[0].toString())
            }
        }
    }

    /**
     * The dialog cannot be dismissed by touching outside it or by cancelling, so the user must
     * pick a button. The positive button clears below the root and shows MyBoxesFragment. The
     * negative button clears above the root and shows ChooseItemsFragment.
     */
    fun showSkinDialog(url: String) {
        val activity = parentActivity!!
        val dialog = CongratsDialog.Builder(activity)
                .setUrl(url)
                .setPositiveButton(object : DialogInterface.OnClickListener {
                    override fun onClick(di: DialogInterface, which: Int) {
                        di.dismiss()
                        parentLayout?.clearBelowRoot()
                        presentFragment(MyBoxesFragment(), true)
                    }
                })
                .setNegativeButton(object : DialogInterface.OnClickListener {
                    override fun onClick(di: DialogInterface, which: Int) {
                        di.dismiss()
                        parentLayout?.clearAboveRootFragments()
                        presentFragment(ChooseItemsFragment(), true)
                    }
                })
                .build()
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(false)
        showDialog(dialog)
    }

    /**
     * OK only dismisses the dialog. The get-coins button opens the offer wall before dismissing.
     */
    fun showNotEnoughDialog() {
        val activity = parentActivity!!
        val builder = FixedAlertDialog.Builder(activity, 0)
                .setTitle(activity.getString(R.string.not_enough_title))
                .setMessage(activity.getString(R.string.not_enough))
                .setPositiveButton(activity.getString(R.string.ok), OkClickListener)
        showDialog(builder.setNegativeButton(activity.getString(R.string.get_coins_inline), object : DialogInterface.OnClickListener {
            override fun onClick(di: DialogInterface, which: Int) {
                openOffers()
                di.dismiss()
            }
        }).create())
    }

    override fun onStart() {
        super.onStart()
        // The counter's availability is checked again on each start, not only when the view is
        // created.
        balanceTextView.updateAvailability(offerwallManager)
    }

    /**
     * Reloads the box from "saved_box" and subscribes to alpha and balance events. It always
     * returns true, so the press counts as handled.
     */
    override fun onBackPressed(): Boolean {
        super.onBackPressed()
        box = Preferences.getObject("saved_box", BoxObject::class.java)
        NotifyDataManager.getInstance()?.addObserver(NotifyDataManager.offerwallAlphaId, this)
        NotifyDataManager.getInstance()?.addObserver(NotifyDataManager.balanceChangedId, this)
        return true
    }

    override fun onPause() {
        super.onPause()
        // Removes the two observers that onBackPressed added; both events must be removed so the
        // counter stops receiving updates.
        NotifyDataManager.getInstance()?.removeObserver(NotifyDataManager.offerwallAlphaId, this)
        NotifyDataManager.getInstance()?.removeObserver(NotifyDataManager.balanceChangedId, this)
    }

    /**
     * The dialog has only an OK button, which starts sharing before dismissing.
     */
    fun showSendToUserDialog() {
        val activity = parentActivity!!
        val builder = FixedAlertDialog.Builder(activity, 0)
                .setTitle(activity.getString(R.string.send_to_user_title))
                .setMessage(activity.getString(R.string.send_to_user_message))
        showDialog(builder.setPositiveButton(activity.getString(R.string.ok), object : DialogInterface.OnClickListener {
            override fun onClick(di: DialogInterface, which: Int) {
                shareInviteCode()
                di.dismiss()
            }
        }).create())
    }

    /**
     * Reads the manager from the activity directly instead of offerwallManager. Nothing happens
     * when the activity is not a LaunchActivity.
     */
    private fun openOffers() {
        val activity = parentActivity
        if (activity is LaunchActivity) {
            val manager = activity.offerManager
            if (manager.tapjoyProvider.isAvailable) {
                manager.tapjoyProvider.showOffers(activity)
            } else {
                SnackbarHelper.showSnackbar(fragmentView, activity.getString(R.string.no_offers))
            }
        }
    }

    /**
     * Logs an analytics event, then builds a plain-text ACTION_SEND intent whose body formats
     * box.linkToShare into R.string.text_for_share. The intent is shown through a chooser. With no
     * parent activity the strings are null and no activity is started.
     */
    private fun shareInviteCode() {
        Analytics.logEvent("share invite code")
        val intent = Intent(Intent.ACTION_SEND)
        val activity = parentActivity
        val shareBody = activity?.getString(R.string.text_for_share, box.linkToShare)
        val shareSub = activity?.getString(R.string.title_for_share)
        intent.putExtra(Intent.EXTRA_EMAIL, "")
        intent.putExtra(Intent.EXTRA_SUBJECT, shareSub)
        intent.putExtra(Intent.EXTRA_TEXT, shareBody)
        intent.type = "text/plain"
        activity?.startActivity(Intent.createChooser(intent, activity.getString(R.string.caption_email_chooser)))
    }

    /**
     * Clears the three keys that hold the saved box, its skins and its id. Both a successful
     * opening and a confirmed restart call this.
     */
    private fun clearSavedPrefs() {
        Preferences.putObject("saved_box", null)
        Preferences.putObject("saved_skins", null)
        Preferences.putString("saved_box_id", null)
    }

    /**
     * A stateless singleton shared by every dialog that uses it for its negative button; it only
     * dismisses.
     */
    private object CancelClickListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {
            dialog.dismiss()
        }
    }

    /**
     * A stateless singleton used for the OK button of the not-enough dialog; it only dismisses.
     */
    private object OkClickListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {
            dialog.dismiss()
        }
    }
}
