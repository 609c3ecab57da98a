package com.elmetec.skinhero.ui.adapter;

import com.elmetec.skinhero.ui.cells2.IconTextView;

public final class ActionItem {
   private final int iconRes;
   private final int textColor;
   private final String text;

   public final int getIconRes() {
      return this.iconRes;
   }

   /**
    * Only text and color are passed. iconRes is read separately through getIconRes.
    */
   public final void applyTo(IconTextView actionCell) {
      actionCell.setTextAndIcon(this.text, this.textColor);
   }

   public ActionItem(int iconRes, String text, int textColor) {
      super();
      this.iconRes = iconRes;
      this.text = text;
      this.textColor = textColor;
   }
}
