/*
 * Base class for screens that a FragmentContainer hosts, holding the screen's built view, its
 * action bar, one tracked dialog and a set of live request subscriptions. setParentLayout attaches
 * the screen to a container: it detaches the view and bar from their old parents, and it rebuilds
 * the bar through createActionBar when the context changes. showDialog and presentFragment both go
 * through the parent layout and do nothing without one; showDialog also refuses while the
 * container is mid-transition unless forced. Requests started with executeRequest are collected in
 * one CompositeDisposable, which onPause clears to dispose them together. The static $default
 * helpers fill omitted arguments from a bit mask before calling the full overloads.
 */
package com.elmetec.skinhero.ui.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.elmetec.skinhero.R;
import com.elmetec.skinhero.api.ApiHelper;
import com.elmetec.skinhero.models.BaseApiModel;
import com.elmetec.skinhero.models.ResponseException;
import com.elmetec.skinhero.ui.actionbar.ActionBar;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.anko.AnkoContext;

import retrofit2.Response;

/**
 * Screen unit hosted by a FragmentContainer rather than an Android Fragment. It tracks at most one
 * dialog, its built view and an action bar, and registers requests so that onPause can reach them.
 */
public class BaseFragment {
    /**
     * The one dialog currently tracked; showDialog replaces it, and the dismiss paths reset it to
     * null.
     */
    private Dialog dialog;
    private FragmentContainer parentLayout;
    private View fragmentView;
    private ActionBar actionBar;
    /**
     * Becomes true in onPause.
     */
    private boolean paused;
    /**
     * Set only by the Bundle constructor; the no-argument constructor leaves it null.
     */
    private Bundle arguments;
    /**
     * Holds the subscriptions added by executeRequest; onPause clears it, which disposes each of
     * them while leaving the container open to later additions.
     */
    private final CompositeDisposable disposables;

    public BaseFragment() {
        disposables = new CompositeDisposable();
        // Frame 0 of the new stack trace is this constructor, so frame 1 is its caller; when
        // reached through super() that is the subclass constructor, so the log names the concrete
        // class.
        Log.i("BASE FRAGMENT", (new Throwable()).getStackTrace()[1].getClassName() + " is created");
    }

    /**
     * Unlike the no-argument constructor, this one writes no creation log.
     */
    public BaseFragment(Bundle args) {
        Intrinsics.checkParameterIsNotNull(args, "args");
        this.disposables = new CompositeDisposable();
        this.arguments = (Bundle) args;
    }

    // Applies default arguments selected by the mask bits, then delegates to showDialog.
    public static Dialog showDialog$default(BaseFragment fragment, Dialog dialog, boolean force, DialogInterface.OnDismissListener onDismissListener, int mask, Object superMarker) {
        // A non-null marker is rejected, so these helpers only serve direct calls.
        if (superMarker != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: showDialog");
        } else {
            // Bit 2 marks force as omitted and bit 4 the listener; showDialog(Dialog) passes 6,
            // giving force false and no listener.
            if ((mask & 2) != 0) {
                force = false;
            }

            if ((mask & 4) != 0) {
                onDismissListener = (DialogInterface.OnDismissListener) null;
            }

            return fragment.showDialog(dialog, force, onDismissListener);
        }
    }

    // Applies default arguments selected by the mask bits, then delegates to presentFragment.
    public static void presentFragment$default(BaseFragment fragment, BaseFragment target, boolean removeLast, boolean forceWithoutAnimation, int mask, Object superMarker) {
        if (superMarker != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: presentFragment");
        } else {
            // Bit 2 defaults removeLast to false and bit 4 defaults forceWithoutAnimation to true,
            // so presentFragment(f) with mask 6 presents with forceWithoutAnimation true even
            // though it passes false.
            if ((mask & 2) != 0) {
                removeLast = false;
            }

            if ((mask & 4) != 0) {
                forceWithoutAnimation = true;
            }

            fragment.presentFragment(target, removeLast, forceWithoutAnimation);
        }
    }

    public final Dialog showDialog(Dialog dialog) {
        return showDialog$default(this, dialog, false, null, 6, null);
    }

    /**
     * Returns the shown dialog, or null when there is no parent layout, when the container reports
     * a fragment transition in progress, or when force is false and the container is
     * transitioning; force only overrides that last check.
     */
    public final Dialog showDialog(Dialog dialog, boolean force, final DialogInterface.OnDismissListener onDismissListener) {
        Intrinsics.checkParameterIsNotNull(dialog, "dialog");
        Dialog createdDialog = (Dialog) null;
        if (this.parentLayout != null) {
            FragmentContainer container = this.parentLayout;
            Boolean busy;
            if (container != null) {
                busy = container.getFragmentTransitionInProgress();
            } else {
                busy = null;
            }

            // A null answer from the container raises a NullPointerException rather than counting
            // as false.
            if (busy == null) {
                Intrinsics.throwNpe();
            }

            if (!busy) {
                if (!force) {
                    container = this.parentLayout;
                    if (container != null) {
                        busy = container.isTransitioning();
                    } else {
                        busy = null;
                    }

                    if (busy == null) {
                        Intrinsics.throwNpe();
                    }

                    if (busy) {
                        return createdDialog;
                    }
                }

                // The previous dialog is dismissed before the new one is stored, so at most one is
                // tracked; if its listener runs after this point, it finds a different dialog
                // tracked and leaves the field alone.
                forceDismissDialog();

                try {
                    this.dialog = dialog;
                    if (this.dialog != null) {
                        // Touching outside the dialog cancels it, which also triggers the dismiss
                        // listener installed below.
                        this.dialog.setCanceledOnTouchOutside(true);
                    }

                    if (this.dialog != null) {
                        // Runs the caller's listener first, then the onDialogDismissed hook, then
                        // forgets the dialog unless a newer one is tracked by then.
                        this.dialog.setOnDismissListener((DialogInterface.OnDismissListener) (new DialogInterface.OnDismissListener() {
                            @Override
                            public final void onDismiss(DialogInterface it) {
                                if (onDismissListener != null) {
                                    onDismissListener.onDismiss(it);
                                }

                                onDialogDismissed();
                                if (BaseFragment.this.dialog == it) {
                                    setDialog((Dialog) null);
                                }
                            }
                        }));
                    }

                    if (this.dialog != null) {
                        this.dialog.show();
                    }

                    // If an exception is thrown before this assignment, it is printed and null is
                    // returned.
                    createdDialog = this.dialog;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return createdDialog;
    }

    /**
     * Records the Anko context's view as fragmentView, so setParentLayout can later detach it or
     * drop it on a context change.
     */
    public View createView(AnkoContext<FragmentContainer> ui) {
        Intrinsics.checkParameterIsNotNull(ui, "ui");
        this.fragmentView = ui.getView();
        return fragmentView;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public final void setDialog(Dialog dialog) {
        this.dialog = dialog;
    }

    /**
     * The subscription returned by ApiHelper is added to disposables, so it lives until onPause
     * clears them; onError is passed on without a null check.
     */
    public final <T extends BaseApiModel> void executeRequest(Observable<Response<T>> request, Consumer<T> onComplete, Consumer<ResponseException> onError) {
        Intrinsics.checkParameterIsNotNull(request, "request");
        Intrinsics.checkParameterIsNotNull(onComplete, "onComplete");
        this.disposables.add(ApiHelper.subscribeWithCallbacks(request, onComplete, onError));
    }

    public void presentFragment(BaseFragment fragment) {
        presentFragment$default(this, fragment, false, false, 6, null);
    }

    public void presentFragment(BaseFragment fragment, boolean removeLast) {
        // Mask 4 keeps the given removeLast but replaces forceWithoutAnimation with true.
        presentFragment$default(this, fragment, removeLast, false, 4, null);
    }

    public void presentFragment(BaseFragment fragment, boolean removeLast, boolean forceWithoutAnimation) {
        Intrinsics.checkParameterIsNotNull(fragment, "fragment");
        // Without a parent layout the call does nothing.
        if (this.parentLayout != null) {
            FragmentContainer container = this.parentLayout;
            if (container != null) {
                container.presentFragment(fragment, removeLast, forceWithoutAnimation);
            }
        }

    }

    /**
     * Runs only when the layout actually changes. The view and action bar are detached from their
     * old parents so they can be attached again. Either one is dropped when its context differs
     * from the new layout's context.
     */
    public final void setParentLayout(FragmentContainer parentLayout) {
        // areEqual is null-safe, so setting null twice, or setting the same container again, is a
        // no-op.
        if (!Intrinsics.areEqual(this.parentLayout, parentLayout)) {
            this.parentLayout = parentLayout;
            ViewGroup viewGroup;
            View view;
            if (this.fragmentView != null) {
                view = this.fragmentView;
                // Only a view that currently has a parent is removed; a failed removal is printed
                // and the method carries on.
                viewGroup = (ViewGroup) (view != null ? view.getParent() : null);
                if (viewGroup != null) {
                    try {
                        viewGroup.removeView(this.fragmentView);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // When the new layout is null, the view is only detached and kept as it is.
                if (this.parentLayout != null) {
                    FragmentContainer container = this.parentLayout;
                    Context context = container != null ? container.getContext() : null;
                    view = this.fragmentView;
                    // A view inflated for another context cannot be reused
                    if (!Intrinsics.areEqual(context, view != null ? view.getContext() : null)) {
                        // From here getFragmentView returns null until createView runs again.
                        this.fragmentView = (View) null;
                    }
                }
            }

            // The action bar gets the same detach-and-context check as the view.
            if (this.actionBar != null) {
                ActionBar bar = this.actionBar;
                viewGroup = (ViewGroup) (bar != null ? bar.getParent() : null);
                if (viewGroup != null) {
                    try {
                        viewGroup.removeView(this.actionBar);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                if (this.parentLayout != null) {
                    FragmentContainer container = this.parentLayout;
                    Context context = container != null ? container.getContext() : null;
                    bar = this.actionBar;
                    if (!Intrinsics.areEqual(context, bar != null ? bar.getContext() : null)) {
                        this.actionBar = null;
                    }
                }
            }

            // Rebuilds a dropped or missing action bar against the new layout's context. A null
            // layout leaves it unset.
            if (this.actionBar == null && this.parentLayout != null) {
                createActionBar();
            }
        }

    }

    /**
     * Only dismissIfShowing consults this; forceDismissDialog and showDialog replace dialogs
     * without asking. Subclasses return false to keep a dialog open.
     */
    public boolean canDismissDialog(Dialog dialog) {
        Intrinsics.checkParameterIsNotNull(dialog, "dialog");
        return true;
    }

    public final FragmentContainer getParentLayout() {
        return this.parentLayout;
    }

    /**
     * Null when no parent layout is set; otherwise whatever the container reports.
     */
    protected final Activity getParentActivity() {
        Activity activity;
        if (this.parentLayout != null) {
            FragmentContainer container = this.parentLayout;
            if (container != null) {
                activity = container.getParentActivity();
                return activity;
            }
        }

        activity = (Activity) null;
        return activity;
    }

    /**
     * The bar shown above this fragment's view: the bar built for the current parent layout.
     */
    public final ActionBar getActionBar() {
        return this.actionBar;
    }

    public final View getFragmentView() {
        return this.fragmentView;
    }

    /**
     * Dismisses the tracked dialog only when it is showing and canDismissDialog allows it; a
     * tracked dialog that is not showing stays tracked, and any exception is printed.
     */
    public void dismissIfShowing() {
        Dialog dialog;
        try {
            if (this.actionBar != null);
            if (this.dialog != null) {
                dialog = this.dialog;
                Boolean showing;
                if (dialog != null) {
                    showing = dialog.isShowing();
                } else {
                    showing = null;
                }

                if (showing == null) {
                    Intrinsics.throwNpe();
                }

                if (showing) {
                    dialog = this.dialog;
                    if (dialog == null) {
                        Intrinsics.throwNpe();
                    }

                    if (this.canDismissDialog(dialog)) {
                        if (this.dialog != null) {
                            this.dialog.dismiss();
                        }

                        // Cleared here whether or not the dismiss listener has already run, so the
                        // field ends null either way.
                        this.dialog = (Dialog) null;
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onStart() {
    }

    /**
     * Defaults to true; subclasses override it to give another answer.
     */
    public boolean onBackPressed() {
        return true;
    }

    /**
     * Marks the fragment paused and disables the action bar before the requests registered through
     * executeRequest are acted on.
     */
    public void onPause() {
        paused = true;
        if (this.actionBar != null) {
            this.actionBar.setEnabled(false);
        }

        // clear() disposes every registered subscription so their callbacks stop, yet
        // executeRequest can still add new ones afterwards.
        this.disposables.clear();
    }

    public boolean isTransitionAllowed() {
        return true;
    }

    /**
     * Requires a parent layout. The action bar takes the layout's context and the primary colour as
     * its background.
     */
    public void createActionBar() {
        // With no parent layout this throws a NullPointerException, so parentLayout must be set
        // first; setParentLayout only calls this with a non-null layout.
        if (this.parentLayout == null) {
            Intrinsics.throwNpe();
        }

        Context context = this.parentLayout.getContext();
        Intrinsics.checkExpressionValueIsNotNull(context, "parentLayout!!.context");
        // A new bar replaces any existing one, and the old instance is not detached here.
        this.actionBar = new ActionBar(context);
        if (this.actionBar != null) {
            ActionBar bar = this.actionBar;
            FragmentContainer container = this.parentLayout;
            bar.setBackgroundColor(ContextCompat.getColor(container != null ? container.getContext() : null, R.color.colorPrimary));
        }

    }

    /**
     * Unlike dismissIfShowing, this skips both the isShowing and canDismissDialog checks. If
     * dismiss throws, the exception is printed and the old dialog stays tracked.
     */
    public final void forceDismissDialog() {
        if (this.dialog != null) {
            try {
                if (this.dialog != null) {
                    this.dialog.dismiss();
                }

                this.dialog = (Dialog) null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Hook run from every dismiss listener that showDialog installs, after the caller's own
     * listener.
     */
    public void onDialogDismissed() {
    }
}
