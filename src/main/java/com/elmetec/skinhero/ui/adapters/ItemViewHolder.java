/*
 * RecyclerView view holder that only wraps the given item view, with no state of its own.
 */
package com.elmetec.skinhero.ui.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public final class ItemViewHolder extends RecyclerView.ViewHolder {
    public ItemViewHolder(View itemView) {
        super(itemView);
    }

}
