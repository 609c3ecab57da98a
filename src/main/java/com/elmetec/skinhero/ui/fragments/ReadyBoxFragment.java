/*
 * Shows a ready box and lets the user open it, share its link, start over or visit the offer wall.
 * The box must be handed in through setBoxObject before the view is created, because onViewCreated
 * reads its avatar, id, share link and price at once. Opening goes through execute with two
 * consumers: success clears the saved-box preferences and posts the new balance on the event bus,
 * while any failure shows the not-enough-coins dialog. Recreating asks for confirmation, then
 * clears the same saved state and moves to ChooseItemsFragment. Views are looked up through a
 * cache that is emptied when the view is destroyed.
 */
package com.elmetec.skinhero.ui.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elmetec.skinhero.R;
import com.elmetec.skinhero.ResourceIds.Ids;
import com.elmetec.skinhero.api.ApiFactory;
import com.elmetec.skinhero.events.BalanceChangedEvent;
import com.elmetec.skinhero.models.BoxObject;
import com.elmetec.skinhero.models.OpenedBoxResponse;
import com.elmetec.skinhero.models.ResponseException;
import com.elmetec.skinhero.providers.AdProvider;
import com.elmetec.skinhero.providers.ProviderManager;
import com.elmetec.skinhero.ui.views.ImageProgressView;
import com.elmetec.skinhero.util.Analytics;
import com.elmetec.skinhero.util.EventBus;
import com.elmetec.skinhero.util.FragmentUtilsKt;
import com.elmetec.skinhero.util.Preferences;
import com.elmetec.skinhero.util.SnackbarHelper;

import java.util.HashMap;

/**
 * A Fragment which provides ready box to user to open it.
 **/

public final class ReadyBoxFragment extends BaseFragment {

    /**
     * Lookup cache filled lazily by findCachedView and emptied in onDestroyView, so it
     * never keeps views from a destroyed layout.
     */
    private HashMap viewCache;
    /**
     * Box being displayed; null until setBoxObject is called, and every view handler dereferences
     * it.
     */
    private BoxObject boxObject;

    /**
     * Is called after successful opening of new box.
     */

    private final io.reactivex.functions.Consumer<OpenedBoxResponse> openBoxListener = new io.reactivex.functions.Consumer<OpenedBoxResponse>() {
        @Override
        public final void accept(OpenedBoxResponse it) {
            // Saved box data is dropped only after the server confirms the opening, so a failed
            // request leaves it in place.
            clearSavedBox();
            // The balance string from the response is broadcast so subscribers to
            // BalanceChangedEvent can refresh.
            EventBus.INSTANCE.post(new BalanceChangedEvent(it.getBalanceAsString()));
        }
    };
    /**
     * Is called after failure of skins opening.
     */

    private final io.reactivex.functions.Consumer<ResponseException> errorListener = new io.reactivex.functions.Consumer<ResponseException>() {
        @Override
        public final void accept(ResponseException it) {
            // Every ResponseException lands here and is shown the same way, as the
            // not-enough-coins dialog, whatever its cause.
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setTitle(R.string.not_enough_title);
            builder.setMessage(R.string.not_enough);
            builder.setPositiveButton(R.string.ok, DismissListener.INSTANCE);
            // The second button closes the dialog first and then calls openOffers, giving the user
            // a route to the offer wall from the error.
            builder.setNegativeButton(R.string.get_coins_inline, new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    openOffers();
                }
            });
            builder.show();
        }
    };

    /**
     * Remove the saved box from preferences.
     */

    private final void clearSavedBox() {
        // Called both after a successful opening and before recreating, so both paths leave the
        // three keys in the same state.
        Preferences.Companion.put("saved_box", (Object) null);
        Preferences.Companion.put("saved_skins", (Object) null);
        Preferences.Companion.put("saved_box_id", (String) null);
    }

    /**
     * Show box avatar from api.
     */

    private final void showBoxImage() {
        ((ProgressBar) findCachedView(Ids.logoProgressBar)).setVisibility(View.INVISIBLE);
        ((ImageProgressView) findCachedView(Ids.logoImageView)).setVisibility(View.VISIBLE);
        ((ImageProgressView) findCachedView(Ids.logoImageView)).setImageURI(boxObject.getAvatarUrl());
    }

    /**
     * Lazily creates the cache, then returns the cached view or finds it under the current root
     * and stores it. Returns null when the fragment has no view; an id missing from the layout is
     * stored as null, so the next call searches again.
     */
    @Override
    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View) this.viewCache.get(id);
        if (view == null) {
            View rootView = getView();
            if (rootView == null) {
                return null;
            }

            view = rootView.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }

    /**
     * Show the offer wall if it is ready, otherwise tell the user it is not.
     */

    public final void openOffers() {
        AdProvider tapJoyProvider = ProviderManager.Companion.getInstance().getTapjoyProvider();
        // When the provider is not available, nothing is opened and a snackbar on the fragment's
        // view says the offers are not ready.
        if (tapJoyProvider.isAvailable()) {
            tapJoyProvider.showOffers(getActivity());
        }
        else {
            SnackbarHelper.Companion.showSnackbar(getView(), R.string.offers_not_ready);
        }
    }

    /**
     * Show confirm dialog before box recreating.
     * @param context Current context for dialog creation.
     * @param titleRes Title resource for current dialog.
     * @param messageRes Message resource for current dialog.
     */

    public final void showConfirmDialog(Context context, int titleRes, int messageRes) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(titleRes);
        builder.setMessage(messageRes);
        builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Saved box data is removed before switching, so the new ChooseItemsFragment
                // starts without it.
                clearSavedBox();

                FragmentUtilsKt.addFragment$default((Fragment) (new ChooseItemsFragment()), getActivity(), false, 2, null);
            }
        });
        // Cancel only dismisses; no preferences are cleared.
        builder.setNegativeButton(R.string.cancel, CancelListener.INSTANCE);
        builder.show();
    }

    @Override
    protected void setupActionBar(ActionBar actionBar) {
        // Base setup runs first, then the up arrow and the box-opening title are applied over it.
        super.setupActionBar(actionBar);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(getString(R.string.box_opening));
    }

    public BoxObject getBoxObject() {
        return boxObject;
    }

    @Override
    public void setBoxObject(BoxObject box) {
        boxObject = box;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_ready_box;
    }

    @Override
    public void clearViewCache() {
        if (this.viewCache != null) {
            this.viewCache.clear();
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cached views belong to the destroyed layout, so the cache is emptied and a recreated
        // view is looked up fresh.
        clearViewCache();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Hides the loading spinner and loads the box avatar, which requires boxObject to be set
        // already.
        showBoxImage();
        ((Button) findCachedView(Ids.openButton)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // Sends the open request for this box id; execute receives the success and failure
                // consumers defined above.
                execute(ApiFactory.Companion.getAuthApi().openBox(boxObject.getId()), openBoxListener, errorListener);
            }
        });
        ((Button) findCachedView(Ids.sendToFriendButton)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                Analytics.Companion.logEvent("share invite code");
                // Shares the box link as plain text through a chooser; the EMAIL extra is an empty
                // string, and the subject and body come from string resources, with the body
                // formatted around getLinkToShare().
                Intent intent = new Intent("android.intent.action.SEND");
                String shareText = getString(R.string.text_for_share, boxObject.getLinkToShare());
                String shareSubject = getString(R.string.title_for_share);
                intent.putExtra("android.intent.extra.EMAIL", "");
                intent.putExtra("android.intent.extra.SUBJECT", shareSubject);
                intent.putExtra("android.intent.extra.TEXT", shareText);
                intent.setType("text/plain");
                startActivity(Intent.createChooser(intent, getString(R.string.caption_email_chooser)));
            }
        });
        ((Button) findCachedView(Ids.recreateButton)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // Recreating needs confirmation; the actual clearing and fragment switch happen in
                // the dialog's positive button.
                showConfirmDialog(getActivity(), R.string.attention, R.string.should_confirm);
            }
        });
        ((Button) findCachedView(Ids.offerwallButton)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                openOffers();
            }
        });
        TextView priceView = (TextView) findCachedView(Ids.priceTextView);
        String priceText = getString(R.string.price_text, String.valueOf(boxObject.getPrice()));
        priceView.setText(priceText);
        // Records in preferences that box creation has finished, each time this view is created.
        Preferences.Companion.put("box_creating_state", "box_creating_state_finished");
    }
}
