/*
 * Shows a web page in its own activity. initContent reads the url and title intent extras, sets up
 * the layout's WebView with a plain WebViewClient and JavaScript, loads the url, and puts the
 * title and an up arrow on the support action bar. The up arrow goes to onBackPressed, which steps
 * back through the WebView's history before falling through to BaseActivity's back handling.
 */
package com.elmetec.skinhero.ui.activities;

import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.elmetec.skinhero.R;
import com.elmetec.skinhero.ResourceIds;

import java.util.HashMap;

import kotlin.jvm.internal.Intrinsics;

public final class WebViewActivity extends BaseActivity {
    private HashMap viewCache;

    @Override
    public int getLayoutId() {
        return R.layout.activity_web_view;
    }

    @Override
    public void initContent() {
        // A missing extra makes getStringExtra return null, and that null is passed on unchanged
        // to loadUrl and setTitle.
        String url = this.getIntent().getStringExtra("url");
        String title = this.getIntent().getStringExtra("title");
        ((WebView) this.findCachedViewById(ResourceIds.Id.webView)).setWebViewClient(new WebViewClient());
        ((WebView) this.findCachedViewById(ResourceIds.Id.webView)).getSettings().setJavaScriptEnabled(true);
        ((WebView) this.findCachedViewById(ResourceIds.Id.webView)).loadUrl(url);
        // Each title step is skipped when getSupportActionBar() returns null.
        android.support.v7.app.ActionBar actionBar = this.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(title);
        }

        actionBar = this.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intrinsics.checkParameterIsNotNull(item, "item");
        boolean handled = false;
        switch (item.getItemId()) {
            // Up is handled as back, so an up press also walks back through the page history
            // first.
            case android.R.id.home:
                this.onBackPressed();
                handled = true;
                break;
            default:
                handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }

    // Navigates back inside the page history before leaving the screen
    @Override
    public void onBackPressed() {
        // The null check covers a layout without the webView id; super.onBackPressed then finishes
        // the activity when exactly one back-stack entry remains.
        if ((WebView) this.findCachedViewById(ResourceIds.Id.webView) != null && ((WebView) this.findCachedViewById(ResourceIds.Id.webView)).canGoBack()) {
            ((WebView) this.findCachedViewById(ResourceIds.Id.webView)).goBack();
        } else {
            super.onBackPressed();
        }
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
