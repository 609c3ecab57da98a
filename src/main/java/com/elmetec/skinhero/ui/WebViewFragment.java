/*
 * Shows a web page inside a fragment. The constructor reads the URL and title from the arguments
 * bundle. createView puts the title and a back icon on the action bar, then builds a full-size
 * WebView that loads the URL, and onPause destroys that WebView. The webView field is set only in
 * createView, so calling onPause before createView trips the uninitialized-property check and
 * throws. Menu id -1 on the action bar closes the parent container's last fragment.
 */
package com.elmetec.skinhero.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.elmetec.skinhero.R;
import com.elmetec.skinhero.ui.actionbar.ActionBar;
import com.elmetec.skinhero.ui.fragment.BaseFragment;
import com.elmetec.skinhero.ui.fragment.FragmentContainer;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.anko.AnkoContext;
import org.jetbrains.anko.AnkoFactoriesSdk15ViewGroup;
import org.jetbrains.anko.internals.AnkoInternals;

public final class WebViewFragment extends BaseFragment {
    /**
     * Assigned only in createView; every read goes through a null check that throws an
     * uninitialized-property exception naming "webView".
     */
    public WebView webView;
    /**
     * Filled from the "URL" argument, and left as the empty string when that key is absent.
     */
    private String url = "";
    private String title = "";

    @Override
    @SuppressLint({"SetJavaScriptEnabled"})
    public View createView(AnkoContext<FragmentContainer> ui) {
        Intrinsics.checkParameterIsNotNull(ui, "ui");
        // getActionBar is read again before each action-bar step, and each step is skipped
        // when it returns null.
        ActionBar actionBar = this.getActionBar();
        if (actionBar != null) {
            TextView titleText = actionBar.getTitleText();
            if (titleText != null) {
                titleText.setText(this.title);
            }
        }

        actionBar = this.getActionBar();
        if (actionBar != null) {
            actionBar.setButtonBackResource(R.drawable.ic_ab_back);
        }

        actionBar = this.getActionBar();
        if (actionBar != null) {
            actionBar.setOnItemMenuClickListener(new ActionBar.OnItemMenuClickListener() {
                @Override
                public void onMenuItemClick(int id) {
                    switch (id) {
                        // Only id -1 does anything: it closes the parent container's last
                        // fragment. It does nothing when there is no parent layout, and every
                        // other id is ignored.
                        case -1:
                            FragmentContainer container = WebViewFragment.this.getParentLayout();
                            if (container != null) {
                                container.closeLastFragment();
                            }
                        default:
                    }
                }
            });
        }

        // Full-size web view added to the layout
        ViewManager manager = (ViewManager) ui;
        // The Anko factory creates the web view from the context of ui, which is cast to
        // ViewManager so the view can be added to it as a child.
        View view = (View) AnkoFactoriesSdk15ViewGroup.INSTANCE.getWEB_VIEW().invoke(AnkoInternals.INSTANCE.wrapContextIfNeeded(AnkoInternals.INSTANCE.getContext(manager), 0));
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        AnkoInternals.INSTANCE.addView(manager, view);
        this.webView = (WebView) view;
        WebView content = this.webView;
        if (content == null) {
            Intrinsics.throwUninitializedPropertyAccessException("webView");
        }

        // Setting a plain WebViewClient makes links open inside this WebView rather than being
        // handed to another app.
        content.setWebViewClient(new WebViewClient());
        content = this.webView;
        if (content == null) {
            Intrinsics.throwUninitializedPropertyAccessException("webView");
        }

        content.getSettings().setJavaScriptEnabled(true);
        content = this.webView;
        if (content == null) {
            Intrinsics.throwUninitializedPropertyAccessException("webView");
        }

        // The page loads only after the client and the JavaScript setting are in place, so the
        // first page already uses both; an empty url from missing arguments is passed through
        // unchanged.
        content.loadUrl(this.url);
        // The returned view comes from the base class's createView called with the same ui that
        // the web view was added to.
        return super.createView(ui);
    }

    @Override
    public void onPause() {
        super.onPause();
        WebView content = this.webView;
        if (content == null) {
            Intrinsics.throwUninitializedPropertyAccessException("webView");
        }

        // The WebView is destroyed on every pause, not only when the fragment is removed.
        content.destroy();
    }

    public WebViewFragment(Bundle args) {
        super(args);
        Intrinsics.checkParameterIsNotNull(args, "args");
        // Missing keys default to "", so url and title are never null; a null args fails the
        // not-null check only after the superclass constructor has already received it.
        String urlArg = args.getString("URL", "");
        Intrinsics.checkExpressionValueIsNotNull(urlArg, "args.getString(\"URL\", \"\")");
        this.url = urlArg;
        String titleArg = args.getString("TITLE", "");
        Intrinsics.checkExpressionValueIsNotNull(titleArg, "args.getString(\"TITLE\", \"\")");
        this.title = titleArg;
    }
}
