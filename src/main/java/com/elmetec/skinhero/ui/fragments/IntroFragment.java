/*
 * An intro screen with the action bar hidden and a single next button. The button opens
 * ChooseItemsFragment and hands it a box and a skins object restored from Preferences. Views are
 * found through a lazily created cache keyed by resource id. The cache is cleared when the view is
 * destroyed, so no references to old views outlive it.
 */
package com.elmetec.skinhero.ui.fragments;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.Button;

import com.elmetec.skinhero.R;
import com.elmetec.skinhero.ResourceIds;
import com.elmetec.skinhero.models.BoxObject;
import com.elmetec.skinhero.models.SkinsObject;
import com.elmetec.skinhero.util.FragmentUtilsKt;
import com.elmetec.skinhero.util.Preferences;

import java.util.HashMap;

public final class IntroFragment extends BaseFragment {

  private HashMap viewCache;

  @Override
  public View findCachedView(int resourceId) {
    if (this.viewCache == null) {
      this.viewCache = new HashMap();
    }
    // A cached null is treated as a miss, so an id that was not found is looked up again on each
    // call.
    View view = (View)this.viewCache.get(resourceId);
    if (view == null) {
      View rootView = this.getView();
      // Before onCreateView, or after the view is destroyed, there is no root view. The method
      // then returns null and caches nothing.
      if (rootView == null) {
        view = null;
      } else {
        view = rootView.findViewById(resourceId);
        this.viewCache.put(resourceId, view);
      }
    }
    return view;
  }

  @Override
  protected void setupActionBar(ActionBar actionBar) {
    super.setupActionBar(actionBar);
    actionBar.hide();
  }

  @Override
  public int getLayoutId() {
    return R.layout.fragment_intro;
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
    // The cache is cleared after super so that a recreated view never gets references to the
    // destroyed views.
    clearViewCache();
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    ((Button)findCachedView(ResourceIds.Ids.nextButton)).setOnClickListener(new View.OnClickListener() {

      @Override
      public final void onClick(View v) {
        ChooseItemsFragment chooseItemsFragment = new ChooseItemsFragment();
        BoxObject box = Preferences.INSTANCE.getItem("saved_box", BoxObject.class);
        SkinsObject skinsObject = Preferences.INSTANCE.getItem("saved_skins", SkinsObject.class);

        // The box is set only when both saved objects exist. The skins object is passed on even
        // when it is null.
        if (box != null && skinsObject != null) {

          chooseItemsFragment.setBox(box);
        }

        chooseItemsFragment.setSkinsObject(skinsObject);
        FragmentActivity activity = IntroFragment.this.getActivity();
        FragmentUtilsKt.addFragment$default(chooseItemsFragment, activity, false, 2, null);
      }
    });
  }
}
