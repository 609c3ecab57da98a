/*
 * Shows the intro screen. BaseActivity.onCreate sets the activity_preload layout, and then
 * initContent adds an IntroFragment through addFragment with true as the last argument.
 * findCachedViewById keeps its own map, separate from the one in BaseActivity.
 */
package com.elmetec.skinhero.ui.activities;

import android.view.View;

import com.elmetec.skinhero.R;
import com.elmetec.skinhero.ui.fragments.IntroFragment;
import com.elmetec.skinhero.util.FragmentUtilsKt;

import java.util.HashMap;

public final class IntroActivity extends BaseActivity {
    private HashMap viewCache;

    @Override
    public int getLayoutId() {
        return R.layout.activity_preload;
    }

    @Override
    public void initContent() {
        FragmentUtilsKt.addFragment(new IntroFragment(), this, true);
    }

    @Override
    public View findCachedViewById(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View) this.viewCache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }
}
