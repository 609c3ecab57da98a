/*
 * Shows the user's opened-box items in a paged list whose rows can be ticked, and sends the ticked
 * skins' schema URLs by email. Each resume reloads page 0 through onBoxesLoaded, which replaces
 * the rows and then lets the adapter decide whether to call loadMoreListener. That listener
 * requests the page after currentId, and onMoreBoxesLoaded appends it until an empty page hides
 * the footer. Row clicks flip an item's selected flag and mirror it in the adapter's selectedItems
 * list, which the email button reads and then clears. A failed first page switches the adapter to
 * a connection-failed state, while a failed later page shows a load-more error.
 */
package com.elmetec.skinhero.ui.fragments

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v7.app.ActionBar
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.elmetec.skinhero.R
import com.elmetec.skinhero.api.ApiFactory
import com.elmetec.skinhero.models.MyBoxesResponse
import com.elmetec.skinhero.models.OpenedBoxObject
import com.elmetec.skinhero.models.ResponseException
import com.elmetec.skinhero.ui.adapter.StatefulListAdapter
import com.elmetec.skinhero.ui.cells2.SkinItemView as SkinCell
import com.elmetec.skinhero.ui.holders.SkinViewHolder
import com.elmetec.skinhero.util.Analytics
import com.elmetec.skinhero.util.BottomSpacingDecoration
import com.elmetec.skinhero.util.EventNotifier
import com.elmetec.skinhero.util.UiUtils
import com.elmetec.skinhero.util.addFragment
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.fragment_my_items.*

class MyItemsFragment : BaseFragment() {

    override val layoutId: Int
        get() = R.layout.fragment_my_items

    // Holds both the list rows and, in selectedItems, the skins the user has picked; both stay with
    // the fragment instance.
    val adapter = ItemsAdapter()

    override fun setupActionBar(actionBar: ActionBar) {
        super.setupActionBar(actionBar)
        actionBar.setDisplayHomeAsUpEnabled(true)
        actionBar.title = getString(R.string.my_items)
    }

    // Shows an alert and returns false when nothing is picked; the email button builds its message
    // only when this returns true.
    fun validateSelection(): Boolean {
        if (adapter.selectedItems.isEmpty()) {
            EventNotifier.showResourceAlert(context, R.string.choose_skin_title, R.string.choose_skin)
            return false
        }
        return true
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // Set before the request is made; each of the four response callbacks sets it back to
        // false.
        adapter.loading = true
        adapter.adapterState = StatefulListAdapter.AdapterState.PROGRESS
        // Always asks for offset 0, so coming back to the fragment restarts paging from the first
        // page.
        execute(ApiFactory.authApi.getMyBoxes(0), onBoxesLoaded, onConnectionError)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val layoutManager = LinearLayoutManager(context)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        (recyclerView as RecyclerView).layoutManager = layoutManager
        (recyclerView as RecyclerView).adapter = adapter
        (recyclerView as RecyclerView).addItemDecoration(BottomSpacingDecoration(UiUtils.dpToPx(8)))
        // Stays on while more pages may come; it is turned off once a page comes back empty.
        adapter.footerVisible = true
        adapter.listener = object : OnItemClickListener {

            override fun onItemClick(position: Int) {
                // Flipping the flag and adding or removing the item together keeps an item in
                // selectedItems exactly while its flag is true.
                val item: OpenedBoxObject = adapter.getItem(position) as OpenedBoxObject
                item.selected = !item.selected
                if (item.selected) {
                    adapter.addItem(item)
                } else {
                    adapter.removeItem(item)
                }
                adapter.notifyDataSetChanged()
            }
        }
        adapter.loadMoreListener = loadMoreListener
        createBoxButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                ChooseItemsFragment().addFragment(activity)
            }
        })
        outputBoxButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (validateSelection()) {
                    Analytics.logEvent("output skin")
                    // The mailto URI has an empty address, so the user fills in the recipient in
                    // the email app.
                    val intent = Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", "", null))
                    val selectedItems = adapter.selectedItems

                    val builder = StringBuilder()
                    run {
                        // Joins the URLs with a blank line between them and none after the last;
                        // picks a, b, c give "a\n\nb\n\nc".
                        for (i in selectedItems.indices) {
                            builder.append(selectedItems[i].skin.schemaUrl)
                            if (i != selectedItems.size - 1) {
                                builder.append("\n\n")
                            }
                        }
                    }
                    val subject = getString(R.string.output_skins_title)
                    val message = getString(R.string.output_skins_message, builder)
                    // Runs before the chooser opens, so the picks are dropped whether or not the
                    // email is actually sent.
                    adapter.clearItems()
                    intent.putExtra(Intent.EXTRA_EMAIL, "")
                    intent.putExtra(Intent.EXTRA_SUBJECT, subject)
                    intent.putExtra(Intent.EXTRA_TEXT, message)
                    startActivity(Intent.createChooser(intent, getString(R.string.caption_email_chooser)))
                }
            }
        })
    }

    // Holds the id of the last item of the last non-empty page: the offset of the next page.
    var currentId: String = "0"

    private val onBoxesLoaded = Consumer<MyBoxesResponse> {
        adapter.loading = false
        // Clearing first makes a reload replace the rows rather than append to them, and drops the
        // picks made among the old rows.
        adapter.clear()
        adapter.clearItems()
        if (it.list.size > 0) {
            adapter.adapterState=StatefulListAdapter.AdapterState.ITEMS
            adapter.addItems(it.list)
            // The last row's id becomes the next offset; a last id of "57" makes the next request
            // getMyBoxes(57).
            currentId=it.list.last().id
            // After 100 ms the adapter is asked whether another page is needed, which may call
            // loadMoreListener.
            recyclerView.postDelayed({
                adapter.loadMoreIfNeeded()
            },100)
        } else {
            // An empty first page shows the empty view with no footer.
            adapter.footerVisible=false
            adapter.adapterState=StatefulListAdapter.AdapterState.EMPTY_VIEW
        }
    }

    // Appends without clearing; an empty page ends paging by hiding the footer and leaves
    // currentId unchanged.
    private val onMoreBoxesLoaded = Consumer<MyBoxesResponse> {
        adapter.loading = false
        adapter.addItems(it.list)
        if (it.list.size > 0) {
            currentId=it.list.last().id
        } else {
            adapter.footerVisible=false
        }
    }

    // A failed later page keeps the rows already shown and only shows the load-more error.
    private val onLoadBoxesError = Consumer<ResponseException> {
        adapter.loading = false
        adapter.showLoadMoreError()
    }

    private val loadMoreListener = object : StatefulListAdapter.LoadMoreListener {
        override fun onLoadMore() {
            adapter.loading = true
            // toInt throws NumberFormatException if an id is not a decimal integer in Int range.
            execute(ApiFactory.authApi.getMyBoxes(currentId.toInt()), onMoreBoxesLoaded, onLoadBoxesError)
        }
    }

    // A failed first page replaces the list with the connection-failed state and logs the message.
    private val onConnectionError = Consumer<ResponseException> {
        adapter.loading = false
       adapter.logMessage(it.message)
        adapter.adapterState = StatefulListAdapter.AdapterState.CONNECTION_FAILED
    }

    // Renders every row as a single view type, a SkinItemView cell; selectedItems keeps the picked
    // objects in click order.
    inner class ItemsAdapter : StatefulListAdapter<OpenedBoxObject, RecyclerView.ViewHolder>() {

        val selectedItems = ArrayList<OpenedBoxObject>()
        /**
         * Must be assigned before any row is clicked or bindItem's click throws; onViewCreated
         * sets it.
         */
        lateinit var listener: OnItemClickListener

        override fun createItemViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
            // Throws if the RecyclerView passes a null parent.
            return createItemView(parent!!, viewType)
        }

        fun addItem(boxObject: OpenedBoxObject) {
            selectedItems.add(boxObject)
            notifyDataSetChanged()
        }

        protected fun bindItem(holder: SkinViewHolder, position: Int) {
            val view = holder.itemView as SkinCell
            val item = getItem(position) as OpenedBoxObject
            view.setTextAndImage(item)
            // The listener is replaced on each bind and passes the position captured at that bind.
            view.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    listener.onItemClick(position)
                }
            })
            // The check mark follows item.selected, not membership in selectedItems.
            view.setChecked(item.selected)
        }

        fun removeItem(boxObject: OpenedBoxObject) {
            // Removes only the first element equal to boxObject.
            selectedItems.remove(boxObject)
            notifyDataSetChanged()
        }

        override fun bindItemViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
           bindItem(holder as SkinViewHolder, position)
        }

        protected fun createItemView(parent: ViewGroup, viewType: Int): SkinViewHolder {
            val itemView: SkinCell = SkinCell(parent.context)
            itemView.setLayoutParams(FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT))
            return SkinViewHolder(itemView)
        }

        override fun getItemTypeForPosition(position: Int): Int {
            return 0
        }

        fun clearItems() {
            // Resets the flags before emptying the list, so cells redrawn afterwards show no check
            // marks.
            selectedItems.forEach { it.selected = false }
            selectedItems.clear()
            notifyDataSetChanged()
        }
    }

    interface OnItemClickListener {
        fun onItemClick(position: Int)
    }
}
