/*
 * Shows opened boxes fetched page by page from the auth API, with a coin counter in the action bar
 * and two bottom buttons, one for creating a box and one for sending out selected skins.
 * createView builds the bar and the layout, then wires the adapter and the RecyclerView into a
 * PaginationController that this fragment serves as LoadingListener: loadPage supplies each
 * request and onPageLoaded receives its result. The adapter's selection drives the output button,
 * and confirming its dialog emails the schema URLs of the selected skins. Balance and offer-wall
 * alpha updates arrive through NotifyDataManager and are applied to the coin counter.
 */
package com.elmetec.skinhero.ui

import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import io.reactivex.Observable
import com.elmetec.skinhero.R
import com.elmetec.skinhero.api.ApiFactory
import com.elmetec.skinhero.models.MyBoxesResponse
import com.elmetec.skinhero.models.OffsetAndLimit
import com.elmetec.skinhero.models.OpenedBoxObject
import com.elmetec.skinhero.data.NotifyDataManager
import com.elmetec.skinhero.providers.ProviderManager
import com.elmetec.skinhero.pagination.LoadingListener
import com.elmetec.skinhero.pagination.PaginationController
import com.elmetec.skinhero.ui.actionbar.ActionBar
import com.elmetec.skinhero.ui.adapters.OpenedBoxAdapter
import com.elmetec.skinhero.ui.fragment.FixedAlertDialog as AlertDialog
import com.elmetec.skinhero.ui.fragment.BaseFragment
import com.elmetec.skinhero.ui.fragment.FragmentContainer
import com.elmetec.skinhero.ui.fragment.StackListener
import com.elmetec.skinhero.util.Analytics
import com.elmetec.skinhero.util.SnackbarHelper
import com.elmetec.skinhero.util.BottomSpacingDecoration as SpaceItemDecoration
import com.elmetec.skinhero.views.CoinCounterView
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.button
import org.jetbrains.anko.dip
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.recyclerview.v7.recyclerView
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.sdk15.coroutines.onClick
import org.jetbrains.anko.textColor
import org.jetbrains.anko.wrapContent
import retrofit2.Response

class MyBoxesFragment : BaseFragment(), NotifyDataManager.Observer, LoadingListener<Response<MyBoxesResponse>>, StackListener {

    /**
     * Created in createView before the paginator is wired to it; the output button handler and
     * emailSkinSchemas read its selection.
     */
    lateinit var adapter : OpenedBoxAdapter
    private val paginator = PaginationController<Response<MyBoxesResponse>>()
    /**
     * Set in createView; onStart and onNotify read it, so neither may run before the view is built
     * or the lateinit access throws.
     */
    lateinit var balanceTextView: CoinCounterView
    lateinit var rootLayout: RelativeLayout
    /**
     * Null unless the host activity supplies one; it is passed to the coin counter for
     * availability and checked before offers are shown.
     */
    private var offerManager: ProviderManager? = null

    override fun onStackChanged(id: Int) {}

    override fun loadPage(offsetAndLimit: OffsetAndLimit): Observable<Response<MyBoxesResponse>>? {
        // Forwards the paginator's offset and limit unchanged to the authenticated getMyBoxes
        // call.
        return ApiFactory.getAuthApi().getMyBoxes(offsetAndLimit.offset, offsetAndLimit.limit)
    }

    override fun onLoadingComplete() {

    }

    override fun onPageLoaded(page: Response<MyBoxesResponse>) {
        // body()!! throws when the response carries no body, as Retrofit returns for an
        // unsuccessful status.
        val list: List<OpenedBoxObject> = page.body()!!.list
        if (!list.isEmpty()) {
            // The next request starts from the last item's id rather than from a count: if the
            // last box has id "42", the offset becomes 42. A non-numeric id makes parseInt throw,
            // and an empty page leaves both the offset and the adapter untouched.
            paginator.setOffset(Integer.parseInt(list[list.lastIndex].id))
            adapter.addItems(list)
        }
    }

    override fun isLastPage(page: Response<MyBoxesResponse>): Boolean {
        return page.body()!!.list.isNotEmpty()
    }

    override fun createView(ui: AnkoContext<FragmentContainer>): View {
        actionBar?.titleText?.text = ui.ctx.resources.getString(R.string.my_items)

        val activity = parentActivity!!
        // offerManager is set only when the host is LaunchActivity. Otherwise it stays null, and
        // tapping the balance item shows the no_offers snackbar.
        if (activity is LaunchActivity) {
            offerManager = activity.offerManager
        }
        balanceTextView = CoinCounterView(ui.ctx)
        balanceTextView.updateAvailability(offerManager)
        // Added as menu item 0, the id that the click listener below treats as the balance item.
        actionBar?.menu?.addItem(0, balanceTextView, ViewGroup.LayoutParams.WRAP_CONTENT)

        actionBar?.setButtonBackResource(R.drawable.ic_ab_back)

        actionBar?.setOnItemMenuClickListener(object : ActionBar.OnItemMenuClickListener {
            override fun onMenuItemClick(id: Int) {
                when (id) {
                    // the balance item opens the offer wall when one is available
                    0 -> {
                        if (offerManager != null && offerManager!!.getTapjoyProvider().isAvailable()) {
                            offerManager!!.getTapjoyProvider().showOffers(parentActivity!!)
                        } else
                            SnackbarHelper.showSnackbar(fragmentView, ui.ctx.resources.getString(R.string.no_offers))

                    }
                }
                // A second when handles -1 on its own, so id -1 goes to popIfDone and any id other
                // than 0 or -1 does nothing.
                when (id) {
                    -1 -> parentLayout?.popIfDone()
                }
            }
        })

        // Built before the layout because the paginator takes it while the layout is being
        // constructed.
        adapter = OpenedBoxAdapter(ui.ctx, this)

        rootLayout = ui.relativeLayout {
            setPadding(dip(16), dip(16), dip(16), dip(16))
            layoutParams = RelativeLayout.LayoutParams(matchParent, matchParent)
            setBackgroundColor(0xff775c49.toInt())

            linearLayout {
                // The recycler is placed with RelativeLayout.ABOVE this id, so the button row must
                // keep it.
                id = R.id.buttonLayout
                layoutParams = LinearLayout.LayoutParams(matchParent, dip(60)).apply {
                    // LayoutParams has no weightSum, so this resolves to the LinearLayout itself;
                    // a sum of 2 matches the two weight-1 buttons below.
                    weightSum = 2f
                    topMargin = dip(8)
                }
                orientation = LinearLayout.HORIZONTAL
                gravity = Gravity.BOTTOM
                // Pins the row to the bottom of the RelativeLayout.
                layoutParams = RelativeLayout.LayoutParams(matchParent, dip(60)).apply {
                    addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                }

                button {
                    lparams(width = wrapContent, height = matchParent) {
                        weight = 1f
                        rightMargin = dip(12)
                    }
                    gravity = Gravity.CENTER
                    textColor = Color.WHITE
                    setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
                    background = ContextCompat.getDrawable(context, R.drawable.button_main)
                    onClick {
                        parentLayout?.clearAboveRootFragments()
                        presentFragment(ChooseItemsFragment())
                    }
                    setText(R.string.create_box)
                }
                button {
                    lparams(width = wrapContent, height = matchParent) {
                        weight = 1f
                        leftMargin = dip(12)
                    }
                    gravity = Gravity.CENTER
                    textColor = Color.WHITE
                    setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
                    background = ContextCompat.getDrawable(context, R.drawable.button_main)
                    onClick {
                        // The selection picks the dialog: with nothing selected the choose-skin
                        // hint appears, and with any selection the output dialog appears, whose OK
                        // button sends the email.
                        if (adapter.getSelectedItems().isEmpty()) {
                            showChooseSkinDialog()
                        } else {
                            showOutputDialog()
                        }
                    }
                    setText(R.string.output_box)
                }
            }

            val recycler = recyclerView {
                layoutParams = RecyclerView.LayoutParams(matchParent, matchParent).apply {
                    bottomMargin = dip(16)
                    // clipToPadding is not a field of the params, so it resolves to the
                    // RecyclerView.
                    clipToPadding = false
                }

                layoutManager = LinearLayoutManager(ui.ctx, LinearLayoutManager.VERTICAL, false)
                addItemDecoration(SpaceItemDecoration(dip(8)))
                // Keeps the list above the button row, with a 16dp gap between them.
                layoutParams = RelativeLayout.LayoutParams(matchParent, matchParent).apply {
                    bottomMargin = dip(16)
                    addRule(RelativeLayout.ABOVE, R.id.buttonLayout)
                }
            }
            // Runs only after both the adapter and the recycler exist; this fragment is subscribed
            // as the loader and receiver of pages.
            paginator.setAdapter(adapter).setRecycler(recycler).subscribe(this@MyBoxesFragment)
        }
        // Clearing before the refresh makes each createView start from an empty adapter, so items
        // from an earlier view are not kept.
        adapter.clear()
        paginator.refresh()
        return super.createView(ui)
    }

    /**
     * Only args[0] is read, so callers must pass at least one argument or the access throws. The
     * alpha event expects a Float and the balance event a Long token count; a value of any other
     * type is ignored.
     */
    override fun onNotify(id: Int, vararg args: Any?) {
        if (id == NotifyDataManager.offerwallAlphaId) {
            if (args[0] is Float) {
                balanceTextView.alpha = args[0] as Float
            }
        } else if (id == NotifyDataManager.balanceChangedId) {
            if (args[0] is Long) {
                balanceTextView.setText(args[0].toString())
            }
        }
    }

    private fun emailSkinSchemas() {
        Analytics.logEvent("output skin")
        // ACTION_SENDTO with a mailto Uri limits the chooser to apps that handle mail.
        val emailIntent = Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", "", null))
        val selectedItems = adapter.getSelectedItems()
        val schemaUrls = StringBuilder()
        // Joins the URLs with a blank line between them but not after the last one: three selected
        // URLs a, b and c give a, blank line, b, blank line, c. The output button only reaches
        // this path with a non-empty selection.
        for (i in 0..selectedItems.size - 1) {
            schemaUrls.append(selectedItems[i].skin.schemaUrl)
            if (i != selectedItems.size - 1) {
                schemaUrls.append("\n\n")
            }
        }
        val subject = parentActivity?.getString(R.string.output_skins_title)
        // The joined URLs fill the format argument of output_skins_message.
        val message = parentActivity?.getString(R.string.output_skins_message, schemaUrls)
        emailIntent.putExtra(Intent.EXTRA_EMAIL, "")
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject)
        emailIntent.putExtra(Intent.EXTRA_TEXT, message)
        // Every parentActivity access here is null-safe, so with no activity attached the chooser
        // is not started.
        parentActivity?.startActivity(Intent.createChooser(emailIntent, parentActivity?.getString(R.string.caption_email_chooser)))
    }

    override fun onStart() {
        super.onStart()
        // Recomputes availability on each start, not only when the view is created.
        balanceTextView.updateAvailability(offerManager)
    }

    override fun onBackPressed(): Boolean {
        super.onBackPressed()
        NotifyDataManager.instance?.addObserver(NotifyDataManager.offerwallAlphaId, this)
        NotifyDataManager.instance?.addObserver(NotifyDataManager.balanceChangedId, this)
        return true
    }

    override fun onPause() {
        super.onPause()
        // Unregisters both ids, so no alpha or balance update reaches the counter while the
        // fragment is paused.
        NotifyDataManager.instance?.removeObserver(NotifyDataManager.offerwallAlphaId, this)
        NotifyDataManager.instance?.removeObserver(NotifyDataManager.balanceChangedId, this)
    }

    /**
     * Holds no state, so one shared instance serves as the OK handler of the choose-skin dialog.
     */
    private object DismissClickListener : DialogInterface.OnClickListener {

        override fun onClick(dialog: DialogInterface, which: Int) {
            dialog.dismiss()
        }
    }

    fun showOutputDialog() {
        showDialog(AlertDialog.Builder(parentActivity!!, 0)
            .setTitle(parentActivity!!.getString(R.string.output_title))
            .setMessage(parentActivity!!.getString(R.string.output_message))
            .setPositiveButton(parentActivity!!.getString(R.string.ok), DialogInterface.OnClickListener { dialog, _ ->
                emailSkinSchemas()
                // OK sends the email first and then dismisses; this dialog has no other button.
                dialog.dismiss()
            }).create())
    }

    fun showChooseSkinDialog() {
        showDialog(AlertDialog.Builder(parentActivity!!, 0)
            .setTitle(parentActivity!!.getString(R.string.choose_skin_title))
            .setMessage(parentActivity!!.getString(R.string.choose_skin))
            .setPositiveButton(parentActivity!!.getString(R.string.ok), MyBoxesFragment.DismissClickListener).create())
    }

}
