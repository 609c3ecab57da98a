/*
 * Shows the referral history as a paged ViewPager, with a position counter, an empty-state message
 * and a coin balance item in the action bar. createView builds the layout and connects the
 * adapter, pager and this fragment to the pagination controller, then calls refresh. The fragment
 * answers the controller through loadPage, isLastPage, onPageLoaded and onLoadingComplete, and the
 * firstPage flag it shares with createView sets the counter once per build. The balance view
 * changes through NotifyDataManager events in onNotify, a selected box opens a share chooser, and
 * ToolbarMenuClickListener handles action bar item clicks.
 */
package com.elmetec.skinhero.ui

import android.content.Intent
import android.graphics.Typeface
import android.support.v4.view.ViewPager
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import io.reactivex.Observable
import com.elmetec.skinhero.R
import com.elmetec.skinhero.api.ApiFactory
import com.elmetec.skinhero.data.NotifyDataManager
import com.elmetec.skinhero.models.BoxObject
import com.elmetec.skinhero.models.HistoryReferrals
import com.elmetec.skinhero.models.OffsetAndLimit
import com.elmetec.skinhero.models.Referral
import com.elmetec.skinhero.pagination.LoadingListener
import com.elmetec.skinhero.pagination.PaginationPagerController
import com.elmetec.skinhero.providers.ProviderManager
import com.elmetec.skinhero.ui.actionbar.ActionBar
import com.elmetec.skinhero.ui.adapters.ReferralAdapter
import com.elmetec.skinhero.ui.fragment.BaseFragment
import com.elmetec.skinhero.ui.fragment.FragmentContainer
import com.elmetec.skinhero.util.Analytics
import com.elmetec.skinhero.util.SnackbarHelper
import com.elmetec.skinhero.views.CoinCounterView
import java.util.Collections
import java.util.Comparator
import org.jetbrains.anko.*
import org.jetbrains.anko.support.v4.viewPager
import retrofit2.Response

/**
 * One instance serves as the fragment, the controller's page source and loading listener, and the
 * adapter's action listener, so API calls, results and item clicks all pass through it.
 */
class ReferralHistoryFragment : BaseFragment(), NotifyDataManager.Observer,
        LoadingListener<Response<HistoryReferrals>>, ReferralAdapter.ReferralActionListener {


    lateinit var adapter: ReferralAdapter

    lateinit var historyPager: ViewPager

    lateinit var counter: TextView

    lateinit var emptyContent: LinearLayout

    lateinit var balanceTextView: CoinCounterView

    lateinit var rootLayout: FrameLayout

    /**
     * The controller is typed on the raw Retrofit Response, so onPageLoaded calls body() on each
     * page, and the !! there throws if a response has no body.
     */
    private val paginator = PaginationPagerController<Response<HistoryReferrals>>()

    private val paymentComparator: Comparator<Referral> = PaymentDescComparator

    private var offerManager: ProviderManager? = null

    /**
     * Stays true until the first non-empty page sets the counter, and createView sets it back to
     * true on every rebuild.
     */
    private var firstPage = true

    override fun createView(ui: AnkoContext<FragmentContainer>): View =
            with(ui) {
                actionBar?.titleText?.text = ctx.resources.getString(R.string.history)

                // offerManager stays null unless the host is a LaunchActivity. The balance view and
                // the offers menu item both receive or check that null.
                if (parentActivity!! is LaunchActivity) {
                    offerManager = (parentActivity!! as LaunchActivity).offerManager
                }

                balanceTextView = CoinCounterView(ctx).apply {
                    updateAvailability(offerManager)
                }
                // The balance view is added as menu item 0, which ToolbarMenuClickListener treats
                // as a request to open offers.
                actionBar?.menu?.addItem(0, balanceTextView, wrapContent)

                actionBar?.setButtonBackResource(R.drawable.ic_ab_back)
                // The listener keeps the AnkoContext for string lookups and the fragment for its
                // offerManager, parent layout and view.
                actionBar?.setOnItemMenuClickListener(ToolbarMenuClickListener(
                    this@with, this@ReferralHistoryFragment)
                )

                adapter = ReferralAdapter(ctx)
                adapter.setListener(this@ReferralHistoryFragment)

                rootLayout = frameLayout {
                    layoutParams = FrameLayout.LayoutParams(matchParent, matchParent)
                    backgroundColor = 0xFF775C49.toInt()
                    historyPager = viewPager {
                        layoutParams = FrameLayout.LayoutParams(matchParent, matchParent)

                        addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
                            override fun onPageSelected(position: Int) {
                                super.onPageSelected(position)
                                counter.visibility = View.VISIBLE
                                // The total is read from the adapter each time a page is selected,
                                // so it grows as more pages are appended. For example, selecting
                                // index 2 with 10 items shows "3/10".
                                counter.text = "${position + 1}/${this@ReferralHistoryFragment.adapter.items.size}"
                            }
                        })
                    }

                    // The counter is added after the pager in the same FrameLayout, so it is drawn
                    // over the pager in the top-end corner.
                    counter = textView {
                        layoutParams = FrameLayout.LayoutParams(wrapContent, wrapContent).apply {
                            gravity = Gravity.END or Gravity.TOP
                            setMargins(dip(8), dip(8), dip(8), dip(8))
                        }

                        textSize = 16f
                        textColor = 0xFFFFFFFF.toInt()
                    }

                    // The empty message is added last, so when visible it is centered above the
                    // pager.
                    emptyContent = verticalLayout {
                        setPadding(dip(16), dip(16), dip(16), dip(16))
                        layoutParams = FrameLayout.LayoutParams(matchParent, wrapContent).apply {
                            gravity = Gravity.CENTER
                        }

                        textView {
                            layoutParams = LinearLayout.LayoutParams(matchParent, wrapContent).apply { bottomMargin = dip(8) }
                            gravity = Gravity.CENTER
                            textSize = 16f
                            setTypeface(null, Typeface.BOLD)
                            textColor = 0xFFFFFFFF.toInt()
                            setText(R.string.empty_history)
                        }

                        textView {
                            layoutParams = LinearLayout.LayoutParams(matchParent, wrapContent)
                            gravity = Gravity.CENTER
                            textSize = 16f
                            setTypeface(null, Typeface.BOLD)
                            textColor = 0xFFFFFFFF.toInt()
                            setText(R.string.send_to_get_coins)
                        }
                    }
                }

                // The adapter is cleared before refresh() so a rebuilt view does not keep items
                // from an earlier load, and its new counter is set from the first page again. The
                // empty message stays hidden until onLoadingComplete decides, so it does not flash
                // before the first page arrives.
                adapter.clear()
                firstPage = true
                paginator.setAdapter(adapter).bindViewPager(historyPager).setLoadingListener(this@ReferralHistoryFragment).refresh()
                emptyContent.visibility = View.GONE

                super.createView(ui)
            }

    /**
     * Offset and limit come from the controller's OffsetAndLimit and are passed unchanged to the
     * authenticated referral endpoint.
     */
    override fun loadPage(offsetAndLimit: OffsetAndLimit): Observable<Response<HistoryReferrals>> =
            ApiFactory.getAuthApi().referral(offsetAndLimit.offset, offsetAndLimit.limit)

    override fun isLastPage(page: Response<HistoryReferrals>): Boolean =
            page.body()!!.list.isNotEmpty()


    /**
     * Checks every item the adapter holds, not only the last page, so the empty message appears
     * only when no page has added anything.
     */
    override fun onLoadingComplete() {
        when (adapter.items.isEmpty()) {
            true -> emptyContent.visibility = View.VISIBLE
            false -> emptyContent.visibility = View.GONE
        }
    }

    /**
     * Only arguments[0] is read, so an event sent with no arguments throws an index error here.
     */
    override fun onNotify(id: Int, vararg arguments: Any) {
        when (id) {
            // The alpha event carries a Float used as alpha, and the balance event a Long shown
            // as the balance. Arguments of any other type are ignored.
            NotifyDataManager.offerwallAlphaId -> {
                if (arguments[0] is Float) {
                    balanceTextView.alpha = arguments[0] as Float
                }
            }
            NotifyDataManager.balanceChangedId -> {
                if (arguments[0] is Long) {
                    balanceTextView.text = "${arguments[0]}"
                }
            }
        }
    }

    /**
     * Fills the share-text string resource with the box's link and sends it as a plain-text
     * ACTION_SEND inside a chooser. It needs parentActivity to be non-null.
     */
    override fun onBoxSelected(currentBox: BoxObject) {
        Analytics.logEvent("share invite code")
        val shareIntent = Intent(Intent.ACTION_SEND)
        val text = parentActivity!!.getString(R.string.text_for_share, currentBox.linkToShare)
        val titleText = parentActivity!!.getString(R.string.title_for_share)
        shareIntent.putExtra(Intent.EXTRA_EMAIL, "")
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, titleText)
        shareIntent.putExtra(Intent.EXTRA_TEXT, text)
        shareIntent.type = "text/plain"
        parentActivity!!.startActivity(Intent.createChooser(shareIntent,
                parentActivity!!.getString(R.string.caption_email_chooser)))
    }

    /**
     * An empty page leaves the adapter, the last id and the counter unchanged.
     */
    override fun onPageLoaded(response: Response<HistoryReferrals>) {

        val referrals = response.body()!!.list
        when(referrals.isNotEmpty()){
            true -> {
                // the id of the last box is taken before the list is re-sorted by payment
                paginator.setLastId(Integer.parseInt(referrals[referrals.lastIndex].box.id))
                // Sorting covers only this page. Pages with payments [30, 50] and then [40] end up
                // in the adapter as 50, 30, 40.
                Collections.sort(referrals, paymentComparator)
                adapter.addItems(referrals)

                // Runs once per build because it clears firstPage. For example, a first page of 5
                // items shows "1/5", and onPageSelected keeps the counter current after that.
                fun updateCounter(){
                    if (adapter.items.isNotEmpty() && firstPage) {
                        counter.text = "1/${adapter.items.size}"
                        firstPage = false
                    }
                }

                updateCounter()
            }
            false -> {}
        }
    }

    /**
     * Shows the same prompt as the empty-state message.
     */
    override fun onPaymentClick() {
        SnackbarHelper.showSnackbar(fragmentView, R.string.send_to_get_coins)
    }

    override fun onStart() {
        super.onStart()
        // Availability is checked again on every start, not only when the view is built. A null
        // offerManager is passed through as is.
        balanceTextView.updateAvailability(offerManager)
    }

    override fun onBackPressed(): Boolean {
        super.onBackPressed()
        NotifyDataManager.getInstance()?.addObserver(NotifyDataManager.offerwallAlphaId, this)
        NotifyDataManager.getInstance()?.addObserver(NotifyDataManager.balanceChangedId, this)

        return true
    }

    /**
     * Removes both observers that onBackPressed adds, so balance events stop reaching this
     * fragment while it is paused.
     */
    override fun onPause() {
        super.onPause()
        NotifyDataManager.getInstance()?.removeObserver(NotifyDataManager.offerwallAlphaId, this)
        NotifyDataManager.getInstance()?.removeObserver(NotifyDataManager.balanceChangedId, this)
    }

    /**
     * Returns a positive value when o2 pays more, so higher payments come first. Payments 10 and
     * 25 compare to 15, which puts 25 before 10.
     */
    object PaymentDescComparator : Comparator<Referral> {
        override fun compare(o1: Referral, o2: Referral): Int = o2.payment - o1.payment
    }

    /**
     * Id -1 pops through the fragment's parent layout if there is one. Id 0, the balance item,
     * opens the provider's offers when they are available and otherwise shows a no-offers
     * snackbar. Any other id does nothing.
     */
    class ToolbarMenuClickListener(
            private val ui: AnkoContext<FragmentContainer>,
            private val fragment: ReferralHistoryFragment) : ActionBar.OnItemMenuClickListener {
        override fun onMenuItemClick(id: Int) {
            when (id) {
                -1 -> fragment.parentLayout?.popIfDone()
                0 -> {
                    val offerManager = fragment.offerManager
                    // The null check covers hosts that are not LaunchActivity, where createView
                    // never sets offerManager.
                    if (offerManager != null && offerManager.tapjoyProvider.isAvailable()) {
                        offerManager.tapjoyProvider.showOffers(fragment.parentActivity!!)
                    } else {
                        SnackbarHelper.showSnackbar(
                                fragment.fragmentView, ui.ctx.resources.getString(R.string.no_offers))
                    }
                }
            }
        }
    }
}
