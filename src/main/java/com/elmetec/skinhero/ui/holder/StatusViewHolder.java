/*
 * Wraps an inflated status row as a ViewHolder; it looks up no children and keeps no state.
 */
package com.elmetec.skinhero.ui.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Full-list status row (progress, empty or connection failed); it only holds its inflated layout.
 */
public final class StatusViewHolder extends RecyclerView.ViewHolder {

    public StatusViewHolder(View view) {
        super(view);
    }
}
