/*
 * Drives a RecyclerView that shows either one status row (progress, empty or connection failed) or
 * a list of items with an optional load-more footer, switched by adapterState. Subclasses supply
 * the item holders, binding and view types, and this class routes each position either to them or
 * to the footer, which sits at position items.size(). On attach it listens to scrolls and calls
 * loadMoreIfNeeded, which sets loading and asks the LoadMoreListener for more data near the end.
 * No further request fires until setLoading(false) is called; showLoadMoreError turns the footer
 * into a retry button, which clears the error and checks again.
 */
package com.elmetec.skinhero.ui.adapter;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.elmetec.skinhero.R;
import com.elmetec.skinhero.ResourceIds;
import com.elmetec.skinhero.ui.holder.ProgressViewHolder;
import com.elmetec.skinhero.ui.holder.StatusViewHolder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public abstract class StatefulListAdapter<M, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
   private LoadMoreListener loadMoreListener;
   private boolean footerVisible;
   private boolean loading;
   private RecyclerView recyclerView;
   private ArrayList<M> items = new ArrayList();
   private boolean loadMoreError;
   private StatefulListAdapter.AdapterState adapterState = StatefulListAdapter.AdapterState.ITEMS;
   private int progressVisibility;
   private boolean loadMoreDisabled;
   public static final StatefulListAdapter.ViewTypes viewTypes;
   private static int progressViewType;
   private static int loadMoreViewType;
   private static int emptyViewType;
   private static int connectionFailedViewType;

   /**
    * Inflates the status layout for the given state; any state without its own case, ITEMS
    * included, falls back to the connection-failed layout.
    */
   private final RecyclerView.ViewHolder createViewHolderForState(ViewGroup parent, StatefulListAdapter.AdapterState state) {
      RecyclerView.ViewHolder holder;
      switch(state) {
      case CONNECTION_FAILED: {
         View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_connection_failed, parent, false);
         holder = (StatusViewHolder)(new StatusViewHolder(view));
         break;
      }
      case PROGRESS: {
         View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_progress, parent, false);
         holder = (StatusViewHolder)(new StatusViewHolder(view));
         break;
      }
      case EMPTY_VIEW: {
         View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_empty, parent, false);
         holder = (StatusViewHolder)(new StatusViewHolder(view));
         break;
      }
      default: {
         View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_connection_failed, parent, false);
         holder = (StatusViewHolder)(new StatusViewHolder(view));
         break;
      }
      }

      return holder;
   }

   @Override
   public long getItemId(int position) {
      int result = position;
      return (long)result;
   }

   protected abstract void bindItemViewHolder(VH holder, int position);

   protected abstract VH createItemViewHolder(ViewGroup parent, int viewType);

   protected abstract int getItemTypeForPosition(int position);

   @Override
   public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      RecyclerView.ViewHolder holder;
      // Outside ITEMS every row gets a status holder, whatever viewType is passed in.
      if(this.adapterState != StatefulListAdapter.AdapterState.ITEMS) {
         holder = this.createViewHolderForState(parent, this.adapterState);
      } else if(viewType == viewTypes.getLoadMoreViewType()) {
         View progressView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_progress_bar, parent, false);
         // The footer starts with the visibility stored in progressVisibility.
         progressView.setVisibility(this.progressVisibility);
         ProgressViewHolder progressViewHolder = new ProgressViewHolder(progressView);
         ((LinearLayout)progressViewHolder.itemView.findViewById(ResourceIds.Id.retryLayout)).setOnClickListener((View.OnClickListener)(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
               // Clearing the error first rebinds the footer as loading, and only then is the
               // retry request made.
               StatefulListAdapter.this.clearLoadMoreError();
               StatefulListAdapter.this.loadMoreIfNeeded();
            }
         }));

         holder = (RecyclerView.ViewHolder)progressViewHolder;
      } else {
         holder = this.createItemViewHolder(parent, viewType);
      }

      return holder;
   }

   @Override
   public int getItemViewType(int position) {
      int viewType;
      if(this.adapterState != StatefulListAdapter.AdapterState.ITEMS) {
         viewType = this.adapterState.getValue();
      } else if(position != this.items.size() || this.loadMoreDisabled) {
         viewType = this.getItemTypeForPosition(position);
      } else {
         viewType = viewTypes.getLoadMoreViewType();
      }

      return viewType;
   }

   // Outside the ITEMS state a single status row is shown; otherwise the items plus an optional footer.
   @Override
   public int getItemCount() {
      // With 10 items this returns 11 when the footer is visible and 10 when it is hidden; every
      // other state returns 1.
      int count = 1;
      if(this.adapterState == StatefulListAdapter.AdapterState.ITEMS) {
         int size = this.items.size();
         if(!this.footerVisible) {
            count = 0;
         }
         count += size;
      }

      return count;
   }

   @Override
   public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      // Status rows need no binding, so nothing is bound outside ITEMS.
      if(this.adapterState == StatefulListAdapter.AdapterState.ITEMS) {
         if(this.getItemViewType(position) == viewTypes.getLoadMoreViewType()) {
            if(!this.loadMoreError) {
               ((ProgressViewHolder)holder).showLoading();
            } else {
               ((ProgressViewHolder)holder).showError();
            }
         } else {
            this.bindItemViewHolder((VH)holder, position);
         }
      }

   }

   @Override
   public void onAttachedToRecyclerView(RecyclerView recyclerView) {
      super.onAttachedToRecyclerView(recyclerView);
      // The stored RecyclerView is needed by loadMoreIfNeeded, which throws a NullPointerException
      // if it is called before attachment.
      this.recyclerView = recyclerView;
      if(recyclerView == null) {
         Intrinsics.throwNpe();
      }

      recyclerView.addOnScrollListener((RecyclerView.OnScrollListener)(new RecyclerView.OnScrollListener() {
         @Override
         public void onScrollStateChanged(RecyclerView view, int newState) {
         }

         @Override
         public void onScrolled(RecyclerView view, int dx, int dy) {
            // Any vertical movement, up or down, triggers a check; purely horizontal scrolls do
            // not.
            if(Math.abs(dy) > 0) {
               StatefulListAdapter.this.loadMoreIfNeeded();
            }

         }
      }));
   }

   public final void setAdapterState(StatefulListAdapter.AdapterState adapterState) {
      this.adapterState = adapterState;
      this.notifyDataSetChanged();
   }

   public final void setLoadMoreListener(LoadMoreListener loadMoreListener) {
      this.loadMoreListener = loadMoreListener;
   }

   public final LoadMoreListener getLoadMoreListener() {
      return this.loadMoreListener;
   }

   public final StatefulListAdapter.AdapterState getAdapterState() {
      return this.adapterState;
   }

   public final boolean getLoading() {
      return this.loading;
   }

   public final boolean getFooterVisible() {
      return this.footerVisible;
   }

   public final void logMessage(String message) {
   }

   public final void addItems(List<? extends M> newData) {
      int positionStart = this.items.size();
      this.items.addAll((Collection)newData);
      // The insert starts at the old size, where the footer sat, so the footer moves down past the
      // new rows.
      this.notifyItemRangeInserted(positionStart, newData.size());
   }

   public final M getItem(int position) {
      Object item = this.items.get(position);
      return (M)item;
   }

   public final void showLoadMoreError() {
      this.loadMoreError = true;
      if(this.footerVisible) {
         // The footer is at position items.size(), so only that row is rebound to show the error.
         this.notifyItemChanged(this.items.size());
      }

   }

   public final void clearLoadMoreError() {
      this.loadMoreError = false;
      if(this.footerVisible) {
         this.notifyItemChanged(this.items.size());
      }

   }

   public final void setLoading(boolean loading) {
      this.loading = loading;
   }

   // Requests the next page once the last visible row is within two rows of the end.
   public final void loadMoreIfNeeded() {
      RecyclerView recyclerView = this.recyclerView;
      if(recyclerView == null) {
         Intrinsics.throwNpe();
      }

      RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
      // Only a LinearLayoutManager or one of its subclasses is checked; any other layout manager
      // never triggers loading.
      if(layoutManager instanceof LinearLayoutManager) {
         LinearLayoutManager linearLayoutManager = (LinearLayoutManager)layoutManager;
         // With 20 items and a visible footer the count is 21, so a request fires once the last
         // visible position reaches 19 or more.
         if(linearLayoutManager.findLastVisibleItemPosition() >= this.getItemCount()-2) {
            if(this.footerVisible) {
               if(!this.loading) {
                  if(this.loadMoreListener != null) {
                     // loading is set before the callback so further scrolls don't fire duplicate
                     // requests; it stays true until setLoading(false).
                     this.loading = true;
                     LoadMoreListener listener = this.loadMoreListener;
                     if(listener == null) {
                        Intrinsics.throwNpe();
                     }

                     listener.onLoadMore();
                  }
               }
            }
         }
      }

   }

   public final void clear() {
      this.items.clear();
      this.notifyDataSetChanged();

   }

   public final void setFooterVisible(boolean footerVisible) {
      boolean visibilityChanged;
      if(this.footerVisible != footerVisible) {
         visibilityChanged = true;
      } else {
         visibilityChanged = false;
      }

      this.footerVisible = footerVisible;
      if(visibilityChanged) {
         if(!footerVisible) {
            // The footer row is removed or inserted at position items.size(), keeping RecyclerView
            // in step with getItemCount.
            this.notifyItemRemoved(this.items.size());
         } else {
            this.notifyItemInserted(this.items.size());
         }
      }

   }

   static {
      // View type numbers 40 to 43 go to the status rows and the footer; ITEMS uses 0 in
      // AdapterState.
      progressViewType = 43;
      loadMoreViewType = 42;
      emptyViewType = 41;
      connectionFailedViewType = 40;
   viewTypes = new ViewTypes((DefaultConstructorMarker)null);
      progressViewType = 43;
      loadMoreViewType = 42;
      emptyViewType = 41;
      connectionFailedViewType = 40;
                  }

   public static enum AdapterState {

      /**
       * Each status state's value is the view type that getItemViewType returns for it.
       */
      PROGRESS(viewTypes.getProgressViewType()),
      CONNECTION_FAILED(viewTypes.getConnectionFailedViewType()),
      EMPTY_VIEW(viewTypes.getEmptyViewType()),
      ITEMS(0);

      private int type;

      private AdapterState(int type) {
         this.type = type;
      }

      public final int getValue() {
         return this.type;
      }
   }

   public static final class ViewTypes {
      public final int getProgressViewType() {
         return StatefulListAdapter.progressViewType;
      }

      public final int getLoadMoreViewType() {
         return StatefulListAdapter.loadMoreViewType;
      }

      public final int getEmptyViewType() {
         return StatefulListAdapter.emptyViewType;
      }

      public final int getConnectionFailedViewType() {
         return StatefulListAdapter.connectionFailedViewType;
      }

      private ViewTypes() {
      }

      public ViewTypes(DefaultConstructorMarker $constructor_marker) {
         this();
      }
   }

   public interface LoadMoreListener {
      void onLoadMore();
   }
}
