/*
 * Pages through referrals in a ViewPager, building one ItemHistoryView per page from the
 * referral's box and payment. instantiateItem adds the view to the container and returns that view
 * as the page key. isViewFromObject matches the key by equality, and destroyItem removes it. The
 * payment and send-again buttons forward to the ReferralActionListener, which is read only on tap,
 * so it may be set after pages exist.
 */
package com.elmetec.skinhero.ui.adapters

import android.content.Context
import android.support.v4.view.PagerAdapter
import android.view.View
import android.view.ViewGroup
import com.elmetec.skinhero.R
import com.elmetec.skinhero.components.ItemHistoryView
import com.elmetec.skinhero.models.BoxObject
import com.elmetec.skinhero.models.Referral
import org.jetbrains.anko.sdk25.coroutines.onClick

class ReferralAdapter(private val context: Context) : PagerAdapter() {

    private var listener: ReferralActionListener? = null

    /**
     * This list is public and mutable. Edits made to it directly do not call notifyDataSetChanged,
     * unlike addItems and clear.
     */
    val items = mutableListOf<Referral>()

    interface ReferralActionListener {

        fun onPaymentClick()

        fun onBoxSelected(box: BoxObject)
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val item = ItemHistoryView(context).apply {
            logoView.setImageUrl(items[position].box.avatarUrl)
            itemsPager.setBox(items[position].box)
            // Formats the payments string resource with this referral's payment value.
            payment.infoText.text = this@ReferralAdapter.context.getString(R.string.payments, items[position].payment)
            payment.buttonInfo.onClick {
                listener?.onPaymentClick()
            }
            // The box is taken when the page is built, so a page kept after clear() still sends it.
            val box = items[position].box
            sendAgain.onClick {
                listener?.onBoxSelected(box)
            }
        }
        container?.addView(item)
        return item
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container?.removeView(`object` as ItemHistoryView)
    }

    fun setListener(listener: ReferralActionListener?) {
        this.listener = listener
    }

    fun addItems(list: List<Referral>) {
        items.addAll(list)
        notifyDataSetChanged()
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return `object` == view
    }

    override fun getCount(): Int {
        return items.size
    }

    fun getListener() = listener

    fun clear() {
        items.clear()
        notifyDataSetChanged()
    }

}
