package com.elmetec.skinhero.ui.adapter;

import com.elmetec.skinhero.ui.cells2.IconTextView;

public final class ActionItem {
   private final int id;
   private final int iconRes;
   private final String text;

   public final int getId() {
      return this.id;
   }

   /**
    * Only text and icon are passed. id is read separately through getId.
    */
   public final void applyTo(IconTextView actionCell) {
      actionCell.setTextAndIcon(this.text, this.iconRes);
   }

   public ActionItem(int id, String text, int iconRes) {
      super();
      this.id = id;
      this.text = text;
      this.iconRes = iconRes;
   }
}
