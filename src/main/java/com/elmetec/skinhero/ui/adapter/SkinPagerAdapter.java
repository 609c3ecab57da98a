/*
 * Pages through the skins of one box three at a time. Each page is a horizontal LinearLayout of
 * three equally weighted SkinView cells, built fresh in instantiateItem. Cells past the end of the
 * box's skin list are hidden, and getCount rounds the page count up, so a partly filled last page
 * still appears.
 */
package com.elmetec.skinhero.ui.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.elmetec.skinhero.models.BoxObject;
import com.elmetec.skinhero.models.SkinObject;
import com.elmetec.skinhero.ui.views.SkinView;
import com.elmetec.skinhero.util.UiUtils;

public final class SkinPagerAdapter extends PagerAdapter {
   private BoxObject box;
   private Context context;

   // Each page shows up to three skins side by side.
   public Object instantiateItem(ViewGroup container, int position) {
      LinearLayout linearLayout = new LinearLayout(this.context);
      linearLayout.setLayoutParams((ViewGroup.LayoutParams)(new android.view.ViewGroup.LayoutParams(-1, -1)));
      linearLayout.setWeightSum(3.0F);
      linearLayout.setGravity(17);
      int i = 0;

      while(true) {
         SkinView skinView = new SkinView(this.context);
         skinView.setImageSize(UiUtils.dpToPx(52));
         skinView.setSelectable(false);
         skinView.setClickable(false);
         android.widget.LinearLayout.LayoutParams photoParams = new android.widget.LinearLayout.LayoutParams(-1, -1);
         photoParams.weight = 1.0F;
         skinView.setLayoutParams(photoParams);
         linearLayout.addView((View)skinView);
         // The skin index is position*3+i: on page 2 the cells take skins 6, 7 and 8, and with 7
         // skins only the first of them is shown.
         if(position*3+i < this.box.getSkins().size()) {
            skinView.getImage().setImageURI(((SkinObject)this.box.getSkins().get(position*3+i)).getSkinUrl());
         } else {
            skinView.setVisibility(View.GONE);
         }

         // Stops after the third cell, so every page has exactly three children, whether visible
         // or gone.
         if(i == 2) {
            break;
         }

         ++i;
      }

      if(container != null) {
         container.addView((View)linearLayout);
      }

      return linearLayout;
   }

   public void destroyItem(ViewGroup container, int position, Object object) {
   }

   public int getCount() {
      // Takes the ceiling of size/3: 7 skins give 3 pages, 6 give 2, and an empty box gives 0.
      return (int)Math.ceil((double)this.box.getSkins().size() / (double)3);
   }

   public boolean isViewFromObject(View view, Object obj) {
      return obj == view;
   }

   public SkinPagerAdapter(Context context, BoxObject boxObject) {
      this.context = context;
      this.box = boxObject;
   }
}
