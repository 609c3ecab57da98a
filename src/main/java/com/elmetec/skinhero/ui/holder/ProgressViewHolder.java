/*
 * Finds the spinner and the retry row once, in the constructor. Both show methods set exactly one
 * of them to VISIBLE and the other to GONE, so after either call the footer never shows both.
 */
package com.elmetec.skinhero.ui.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.elmetec.skinhero.R;

/**
 * Load-more footer row (item_progress_bar): either the spinner or the retry row is shown.
 */
public final class ProgressViewHolder extends RecyclerView.ViewHolder {
    private final View progressBar;
    private final View retryLayout;

    public ProgressViewHolder(View view) {
        super(view);
        this.progressBar = view.findViewById(R.id.progressBar);
        this.retryLayout = view.findViewById(R.id.retryLayout);
    }

    public final void showLoading() {
        progressBar.setVisibility(View.VISIBLE);
        retryLayout.setVisibility(View.GONE);
    }

    public final void showError() {
        progressBar.setVisibility(View.GONE);
        retryLayout.setVisibility(View.VISIBLE);
    }
}
