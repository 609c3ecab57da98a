/*
 * Base for the app's activities. onCreate sets the layout from getLayoutId and then calls
 * initContent, so subclasses supply both and can count on the content view existing when
 * initContent runs. Requests started through executeRequest are kept in one CompositeDisposable
 * that onDestroy clears, which ends them along with the activity. The home item acts as back, and
 * back finishes the activity when one back-stack entry remains. findCachedViewById stores
 * findViewById results per id.
 */
package com.elmetec.skinhero.ui.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.Observable;

import com.elmetec.skinhero.api.ApiHelper;
import com.elmetec.skinhero.models.BaseApiModel;
import com.elmetec.skinhero.models.ResponseException;

import java.util.HashMap;

import kotlin.jvm.internal.Intrinsics;

import retrofit2.Response;

public abstract class BaseActivity extends AppCompatActivity {
    /**
     * Created once in the constructor and cleared on destroy; RxJava's clear disposes the current
     * members but leaves the container usable.
     */
    private final CompositeDisposable disposables;
    private HashMap viewCache;

    public abstract int getLayoutId();

    public abstract void initContent();

    public final <T extends BaseApiModel> void executeRequest(Observable<Response<T>> request, Consumer<T> onComplete, Consumer<ResponseException> onError) {
        Intrinsics.checkParameterIsNotNull(request, "request");
        Intrinsics.checkParameterIsNotNull(onComplete, "onComplete");
        // The returned Disposable is tracked so that onDestroy can end the request; a null onError
        // is passed on unchanged.
        this.disposables.add(ApiHelper.subscribeWithCallbacks(request, onComplete, onError));
    }

    /**
     * Same request with no error callback.
     */
    public final <T extends BaseApiModel> void executeRequest(Observable<Response<T>> request, Consumer<T> onComplete) {
        executeRequest(request, onComplete, null);
    }

    // Default-argument variant: onError becomes null when bit 4 of the mask is set
    public static void executeRequest$default(BaseActivity activity, Observable request, Consumer onComplete, Consumer onError, int mask, Object superMarker) {
        // A non-null superMarker is rejected; otherwise, when the mask includes 4, onError is
        // replaced by null, so mask 4 with a non-null onError still sends null.
        if (superMarker != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: call");
        } else {
            if ((mask & 4) != 0) {
                onError = null;
            }

            activity.executeRequest(request, onComplete, onError);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews runs after super.onCreate, so the activity base is set up before the layout is
        // set.
        this.initViews();
    }

    protected void initViews() {
        this.setContentView(this.getLayoutId());
        // initContent runs only after setContentView, so subclass code can look up views from the
        // layout.
        this.initContent();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.disposables.clear();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intrinsics.checkParameterIsNotNull(item, "item");
        boolean handled = false;
        switch (item.getItemId()) {
            case android.R.id.home:
                this.onBackPressed();
                handled = true;
                break;
            default:
                // Any other item goes to the framework's handling, and its result is returned.
                handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }

    @Override
    public void onBackPressed() {
        // When getBackStackEntryCount() reports 1, the activity finishes instead of running the default back handling.
        if (this.getSupportFragmentManager().getBackStackEntryCount() == 1) {
            this.finish();
        } else {
            super.onBackPressed();
        }
    }

    public View findCachedViewById(int id) {
        // The map is created on the first lookup.
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View) this.viewCache.get(id);
        // A null result from findViewById is also stored, but a null entry looks the same as a
        // missing one, so that id is searched again on the next call.
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }

    public BaseActivity() {
        this.disposables = new CompositeDisposable();
    }
}
