/*
 * Base for screens that show one fragment. It uses the activity_simple layout, and in initContent
 * it adds whatever createFragment returns through addFragment with true. Subclasses supply only
 * createFragment.
 */
package com.elmetec.skinhero.ui.activities;

import android.support.v4.app.Fragment;
import android.view.View;

import com.elmetec.skinhero.R;
import com.elmetec.skinhero.util.FragmentUtilsKt;

import java.util.HashMap;

public abstract class SimpleActivity extends BaseActivity {
    private HashMap viewCache;

    /**
     * Called once each time initContent runs, after the layout is set; it must return the fragment
     * to show.
     */
    protected abstract Fragment createFragment();

    @Override
    public int getLayoutId() {
        return R.layout.activity_simple;
    }

    @Override
    public void initContent() {
        FragmentUtilsKt.addFragment(this.createFragment(), this, true);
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
