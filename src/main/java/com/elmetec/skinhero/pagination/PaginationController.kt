/*
 * Loads a RecyclerView's data page by page. A scroll listener watches how close the last visible
 * item is to the end of the adapter and pushes offset/limit requests into a PublishProcessor; a
 * subscriber to that processor hands one request to loadPage. The adapter must be set before the
 * recycler, and the loading listener before any page loads, because each lookup throws
 * PaginationException while its field is null. loadPage gets an observable from the listener, runs
 * it on the io scheduler and delivers pages, completion and errors back to the listener on the
 * main thread.
 */
package com.elmetec.skinhero.pagination

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.StaggeredGridLayoutManager
import android.util.Log
import com.elmetec.skinhero.models.OffsetAndLimit
import com.elmetec.skinhero.ui.adapters.ItemViewHolder as AdapterItem
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableObserver
import io.reactivex.processors.PublishProcessor
import io.reactivex.schedulers.Schedulers
import io.reactivex.subscribers.DisposableSubscriber
import java.util.Collections

class PaginationController<M> {

    private var adapter: RecyclerView.Adapter<AdapterItem>? = null
    private var recycler: RecyclerView? = null
    private var loadingListener: LoadingListener<M>? = null
    private var initialOffset = 0
    private val tag = PaginationPagerController::class.java.simpleName
    /**
     * Requests emitted while no subscriber is attached are dropped, since a PublishProcessor does
     * not buffer; subscribe() attaches one.
     */
    private val loadRequests = PublishProcessor.create<OffsetAndLimit>()
    private val defaultLimit = 10

    private var limit = defaultLimit
    /**
     * offset changes only through setOffset, so scroll requests carry whatever value was last set,
     * while refresh always starts from initialOffset.
     */
    private var offset = initialOffset

    private val scrollListener = object: RecyclerView.OnScrollListener() {

        override fun onScrolled(view: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(view, dx, dy)

            // Example: with limit 10 and 30 items the threshold is 29 - 5 = 24, so a request is
            // emitted once position 25 is visible, and again on every later scroll event while
            // that holds.
            val lastVisible = findLastVisiblePosition()
            val itemCount = requireAdapter().itemCount
            // Load more once fewer than half a page of items remain
            if (lastVisible > itemCount - 1 - limit / 2) {
                loadRequests.onNext(OffsetAndLimit(offset, limit))
            }
        }
    }

    /**
     * The setters return this so they can be chained.
     */
    fun setAdapter(adapter: RecyclerView.Adapter<AdapterItem>): PaginationController<M> {
        this.adapter = adapter
        return this
    }

    /**
     * setAdapter must come first, because requireAdapter throws otherwise and the adapter is
     * installed on the recycler here.
     */
    fun setRecycler(recycler: RecyclerView): PaginationController<M> {
        recycler.addOnScrollListener(scrollListener)
        recycler.adapter = requireAdapter()
        this.recycler = recycler
        return this
    }

    fun setLoadingListener(loadingListener: LoadingListener<M>): PaginationController<M> {
        this.loadingListener = loadingListener
        return this
    }

    fun setOffset(offset: Int) {
        this.offset = offset
    }

    /** Same as setLoadingListener. */
    fun subscribe(loadingListener: LoadingListener<M>) = setLoadingListener(loadingListener)

    /**
     * Reloads from initialOffset with the current limit by calling loadPage directly rather than
     * going through loadRequests.
     */
    fun refresh() {
        loadPage(OffsetAndLimit(initialOffset, limit))
    }

    private fun requireAdapter() = adapter ?: throw PaginationException("adapter must be bound!")

    private fun getRecycler() = recycler ?: throw PaginationException("recycler must be bound!")

    private fun getLoadingListener() = loadingListener ?: throw PaginationException("loading listener must be initialised")

    /**
     * Each call subscribes a fresh observer to the listener's observable, so the listener's
     * callbacks run on the main thread and may touch views.
     */
    private fun loadPage(offsetAndLimit: OffsetAndLimit) {
        val observer = object : DisposableObserver<M>() {
            override fun onComplete() {
                getLoadingListener().onLoadingComplete()
            }

            override fun onError(e: Throwable) {
                Log.e(tag, e.message.toString())
                // After logging, a new subscriber is attached to loadRequests so later scroll
                // requests can load again.
                subscribe()
            }

            override fun onNext(item: M & Any) {
                getLoadingListener().onPageLoaded(item)
                // A new request subscriber is attached only when the listener reports this page as
                // the last one.
                if (getLoadingListener().isLastPage(item)) {
                    subscribe()
                }
            }

        }

        getLoadingListener().loadPage(offsetAndLimit)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer)
    }

    /**
     * Each subscriber handles at most one request: it disposes itself before loading, so later
     * scroll requests are picked up only after subscribe() runs again from loadPage's observer.
     */
    private fun subscribe() {
        loadRequests

                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : DisposableSubscriber<OffsetAndLimit>() {
                    override fun onNext(t: OffsetAndLimit) {
                        dispose()
                        loadPage(t)
                    }

                    override fun onComplete() {

                    }

                    override fun onError(e: Throwable) {

                    }
                })
    }

    /**
     * For a staggered grid each span reports its own last visible position and the largest is
     * used, so spans at 17 and 19 give 19; any other layout manager type throws
     * PaginationException.
     */
    private fun findLastVisiblePosition(): Int {
        val layoutManager = getRecycler().layoutManager!!
        when (layoutManager) {
            is LinearLayoutManager -> return layoutManager.findLastVisibleItemPosition()
            is StaggeredGridLayoutManager -> return Collections.max(layoutManager.findLastVisibleItemPositions(null).toList())
            else -> throw PaginationException("Unknown LayoutManager class: " + layoutManager::class.java.toString())
        }
    }
}
