package com.elmetec.skinhero.ui.fragments

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.app.ActionBar
import android.support.v7.app.AppCompatActivity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.Observable
import com.elmetec.skinhero.api.ApiHelper
import com.elmetec.skinhero.models.BoxObject
import com.elmetec.skinhero.models.BaseApiModel
import com.elmetec.skinhero.models.ResponseException
import retrofit2.Response

abstract class BaseFragment : Fragment() {
    private val disposables = CompositeDisposable()

    abstract val layoutId: Int

    protected open fun setupActionBar(actionBar: ActionBar) {
        // do nothing (can be overridden to configure the action bar)
    }

    /**
     * attachToRoot is false because the fragment manager adds the returned view to the container
     * itself. A null inflater yields no view.
     */
    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater?.inflate(layoutId, container, false)
    }

    override fun onStop() {
        super.onStop()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        disposables.clear()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // Both casts throw if the host is not an AppCompatActivity or has no support action bar.
        // Runs on every resume, so subclasses reapply their bar setup each time.
        val actionBar = (activity as AppCompatActivity).supportActionBar as ActionBar
        setupActionBar(actionBar)
    }

    /**
     * Every request is added to disposables, the same object onDestroyView acts on.
     */
    fun <T : BaseApiModel> execute(request: Observable<Response<T>>, onComplete: Consumer<T>, onError: Consumer<ResponseException>) {
        disposables.add(ApiHelper.subscribeWithCallbacks(request, onComplete, onError))
    }

    /**
     * This fragment's view; throws if it has not been created yet.
     */
    fun requireView(): View {
        return view ?: throw IllegalStateException("Fragment $this did not return a View from onCreateView() or this was called before onCreateView().")
    }

    /**
     * Looks a view up in this fragment's view; null before the view exists. Subclasses that keep
     * a lookup cache override this and clearViewCache.
     */
    open fun findCachedView(resourceId: Int): View? {
        return view?.findViewById(resourceId)
    }

    open fun clearViewCache() {
        // nothing is cached here
    }

    /**
     * Hands the box the screen shows; screens that show one override this.
     */
    open fun setBoxObject(box: BoxObject) {
        // no box on this screen
    }
}
