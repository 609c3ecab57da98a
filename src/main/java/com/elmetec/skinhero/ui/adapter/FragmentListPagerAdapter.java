/*
 * Holds a list of items for a view pager and makes one page per item, with subclasses building
 * each page fragment in createFragment. addItems and clearItems change the list and then call
 * notifyDataSetChanged, so the pager recounts its pages from getCount.
 */
package com.elmetec.skinhero.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class FragmentListPagerAdapter<L> extends FragmentPagerAdapter {
   private final ArrayList<L> items = new ArrayList<>();
   private boolean loaded;

   public final void addItems(List<? extends L> items) {
      this.items.addAll((Collection<? extends L>)items);
      this.notifyDataSetChanged();
   }

   public int getCount() {
      return this.items.size();
   }

   /**
    * Builds the page fragment for the item at position.
    */
   public abstract Fragment createFragment(int position);

   @Override
   public Fragment getItem(int position) {
      return createFragment(position);
   }

   public final boolean isLoaded() {
      return loaded;
   }

   /**
    * Returns the live list, not a copy; changes made through it skip notifyDataSetChanged, so the
    * pager only sees them after the next notify.
    */
   public final ArrayList<L> getItems() {
      return this.items;
   }



   public final void clearItems() {
      this.items.clear();
      this.notifyDataSetChanged();
   }

   public FragmentListPagerAdapter(FragmentManager fragmentManager) {
      super(fragmentManager);
   }
}
