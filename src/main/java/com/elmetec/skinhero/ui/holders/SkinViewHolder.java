/*
 * Only passes the row view up to RecyclerView.ViewHolder; no child views are looked up or cached.
 */
package com.elmetec.skinhero.ui.holders;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Holds one skin row; the row view itself is read through itemView.
 */
public final class SkinViewHolder extends RecyclerView.ViewHolder {

    public SkinViewHolder(View view) {
        super(view);
    }
}
