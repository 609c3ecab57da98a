/*
 * Wraps an existing view as a RecyclerView holder with no extra fields or binding.
 */
package com.elmetec.skinhero.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public final class SimpleViewHolder extends RecyclerView.ViewHolder {

   public SimpleViewHolder(View view) {
      super(view);
   }
}
