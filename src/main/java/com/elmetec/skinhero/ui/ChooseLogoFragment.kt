/*
 * Lets the user pick an image, upload it and set it as the current box's logo, then continue to
 * the next screen. createView builds the action bar and a LogoSelectView whose delegate is this
 * fragment. chooseLogo opens a picker, and onActivityResult turns the chosen image into thumbnail
 * bytes and starts a two-step request chain: uploadFile first, then updateBoxAvatar through
 * onUrlReceived. The next button stays disabled while that chain runs, and onBoxSaved or either
 * error consumer enables it again. onBackPressed reloads box and firstBox from Preferences and
 * subscribes to the offerwall-alpha and balance events, which onNotify applies to the coin counter
 * and onPause unsubscribes.
 */
package com.elmetec.skinhero.ui

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.elmetec.skinhero.R
import com.elmetec.skinhero.api.ApiFactory
import com.elmetec.skinhero.data.NotifyDataManager
import com.elmetec.skinhero.models.BoxObject
import com.elmetec.skinhero.models.ResponseException
import com.elmetec.skinhero.models.UpdateBoxAvatarRequest
import com.elmetec.skinhero.models.UrlObjectResponse
import com.elmetec.skinhero.providers.ProviderManager
import com.elmetec.skinhero.imaging.ThumbnailEncoder
import com.elmetec.skinhero.ui.actionbar.ActionBar
import com.elmetec.skinhero.ui.fragment.BaseFragment
import com.elmetec.skinhero.ui.fragment.FragmentContainer
import com.elmetec.skinhero.util.Analytics
import com.elmetec.skinhero.util.ImagePicker
import com.elmetec.skinhero.util.Preferences
import com.elmetec.skinhero.util.SnackbarHelper
import com.elmetec.skinhero.views.CoinCounterView
import com.elmetec.skinhero.views.LogoSelectView
import io.reactivex.functions.Consumer
import okhttp3.MediaType
import okhttp3.RequestBody
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.sdk27.coroutines.onClick

class ChooseLogoFragment : BaseFragment(), LogoSelectView.ChooseLogoDelegate, NotifyDataManager.Observer {

    private lateinit var mainContent: LogoSelectView
    private var offerManager: ProviderManager? = null
    private lateinit var balanceTextView: CoinCounterView
    /**
     * The box being edited. Its id keys the avatar update, and it is saved under "saved_box" once
     * the server returns the new avatar URL.
     */
    private var box = BoxObject()
    /**
     * When true, the coin counter is not added to the action bar and the next button finishes the
     * tutorial instead of opening BoxOpenFragment.
     */
    private var firstBox: Boolean = true

    override fun createView(ui: AnkoContext<FragmentContainer>): View {
        actionBar?.titleText?.text = ui.ctx.resources.getString(R.string.choose_logo)

        val activity = parentActivity!!
        if (activity is LaunchActivity) {
            // offerManager is only set when the host is a LaunchActivity; otherwise it stays
            // null, and the counter and the offers branch both accept null.
            offerManager = activity.offerManager
        }
        balanceTextView = CoinCounterView(ui.ctx)
        balanceTextView.updateAvailability(offerManager)

        if(!firstBox){
            // The counter is added as menu item 0, so tapping it reaches the 0 branch of the click
            // listener below, which shows offers.
            actionBar?.menu?.addItem(0, balanceTextView, ViewGroup.LayoutParams.WRAP_CONTENT)
        } else {
            Analytics.log("Tutorial choose logo")
        }

        actionBar?.setButtonBackResource(R.drawable.ic_ab_back)

        actionBar?.onItemMenuClickListener = object : ActionBar.OnItemMenuClickListener {
            override fun onMenuItemClick(id: Int) {
                when (id) {
                    -1 -> parentLayout?.popIfDone()
                    0 -> {
                        if (offerManager != null && offerManager!!.getTapjoyProvider().isAvailable()) {
                            offerManager!!.getTapjoyProvider().showOffers(parentActivity!!)
                        } else {
                            SnackbarHelper.showSnackbar(fragmentView, ui.ctx.resources.getString(R.string.no_offers))
                        }
                    }
                }
            }
        }

        mainContent = LogoSelectView(ui.ctx)
        mainContent.itemsPager.setBox(box)
        mainContent.chooseLogoDelegate = this
        mainContent.nextButton.onClick {
            // First run: records that the tutorial is done and which box was created, drops the
            // fragments above the root, then shows LoginScreen.
            if(firstBox) {
                Preferences.save("first_box_created", false)
                Preferences.save("saved_box_id", box.id)
                parentLayout?.clearAboveRootFragments()
                presentFragment(LoginScreen(), true)
                Analytics.log("Tutorial is completed")
            } else {
                presentFragment(BoxOpenFragment())
            }
        }

        ui.addView(mainContent, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))

        return super.createView(ui)
    }

    override fun chooseLogo() {
        ImagePicker.createChooser(parentActivity, parentLayout!!.context?.getString(R.string.choose_logo))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Stays null when the picker returns no URI, so a cancelled or failed pick falls through
        // to the null check below.
        var bytes: ByteArray? = null

        val ctx = parentLayout?.context
        val uri = ImagePicker.getUriFromResult(ctx, requestCode, resultCode, data)
        if (uri != null) {
            val inputStream = ctx!!.contentResolver.openInputStream(uri)
            if (inputStream != null) {
                bytes = ThumbnailEncoder.encodeThumbnail(inputStream, uri)
            } else {
                // A cancelled pick returns silently; only other result codes show the error.
                if (resultCode != Activity.RESULT_CANCELED) {
                    SnackbarHelper.showSnackbar(fragmentView, R.string.cant_get_photo)
                }
                return
            }
        }

        if (bytes == null) {
            if (resultCode != Activity.RESULT_CANCELED) {
                SnackbarHelper.showSnackbar(fragmentView, R.string.cant_get_photo)
            }
            return
        }

        // The bytes are always labelled image/png, whatever format the picked file had.
        val photo = RequestBody.create(MediaType.parse("image/png"), bytes)
        executeRequest(ApiFactory.getSecondaryApi().uploadFile(photo), onUrlReceived, onUploadError)

        // Disabled at half alpha until the chain ends, and each of the three consumers below
        // restores full alpha. A user who leaves during the upload could otherwise skip the avatar
        // step.
        mainContent.nextButton.isEnabled = false
        mainContent.nextButton.alpha = 0.5f
    }

    /**
     * Second step of the chain: takes the URL of the uploaded file and asks the server to set it
     * as this box's avatar.
     */
    private val onUrlReceived = Consumer<UrlObjectResponse> {
        executeRequest(ApiFactory.getAuthApi().updateBoxAvatar(box.id, UpdateBoxAvatarRequest(it.result?.url as String)), onBoxSaved, onSetPhotoError)
    }

    /**
     * Final success step: copies only the avatar URL into the local box, persists the whole box,
     * and loads the new logo.
     */
    private val onBoxSaved = Consumer<BoxObject> {
        box.avatarUrl = it.avatarUrl
        Preferences.save("saved_box", box)
        mainContent.logoView.loadLogo(box.avatarUrl)

        mainContent.nextButton.isEnabled = true
        mainContent.nextButton.alpha = 1f
    }

    /**
     * The upload itself failed, so the avatar update is never sent.
     */
    private val onUploadError = Consumer<ResponseException> {
        SnackbarHelper.showSnackbar(fragmentView, R.string.cant_upload_photo)
        mainContent.nextButton.isEnabled = true
        mainContent.nextButton.alpha = 1f
    }

    /**
     * The upload succeeded but setting the avatar failed.
     */
    private val onSetPhotoError = Consumer<ResponseException> {
        SnackbarHelper.showSnackbar(fragmentView, R.string.cant_set_photo)
        mainContent.nextButton.isEnabled = true
        mainContent.nextButton.alpha = 1f
    }

    /**
     * Only the first argument is read, and which type is expected depends on the event id.
     */
    override fun onNotify(id: Int, vararg args: Any?) {
        if (id == NotifyDataManager.EventBusProvider.getOfferwallAlphaId()){
            // The alpha event carries a Float and the balance event a Long; arguments of
            // any other type are ignored.
            if(args[0] is Float){
                balanceTextView.setAlpha(args[0] as Float)
            }
        } else if (id == NotifyDataManager.EventBusProvider.getBalanceChangedId()){
            if(args[0] is Long){
                balanceTextView.setText(args[0].toString())
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Rechecks offer availability each time the fragment starts, not only when the view is
        // built.
        balanceTextView.updateAvailability(offerManager)
    }

    override fun onBackPressed(): Boolean {
        super.onBackPressed()
        // Restores the box and the tutorial flag from Preferences. An unset first_box_created
        // defaults to true, which keeps tutorial mode.
        box = Preferences.get("saved_box", BoxObject::class.java) as BoxObject
        firstBox = Preferences.getBoolean("first_box_created", true)
        // These two subscriptions are the ones onPause removes, by the same ids.
        NotifyDataManager.EventBusProvider.getInstance()?.addObserver(NotifyDataManager.EventBusProvider.getOfferwallAlphaId(), this)
        NotifyDataManager.EventBusProvider.getInstance()?.addObserver(NotifyDataManager.EventBusProvider.getBalanceChangedId(), this)
        // Always reports the back press as handled.
        return true
    }

    override fun onPause() {
        super.onPause()
        NotifyDataManager.EventBusProvider.getInstance()?.removeObserver(NotifyDataManager.EventBusProvider.getOfferwallAlphaId(), this)
        NotifyDataManager.EventBusProvider.getInstance()?.removeObserver(NotifyDataManager.EventBusProvider.getBalanceChangedId(), this)
    }
}
