/*
 * A referral history screen that shows one referral per ViewPager page, each page built as a
 * ReferralHistoryFragment, together with an "n/total" counter. PaginationPagerController drives
 * the loading. It calls loadPage with an offset and limit, then reports back through onPageLoaded,
 * isLastPage and onLoadingComplete. onViewCreated creates the adapter before setupPager binds it
 * to the pager and controller. resetData then clears the items and restarts paging, unless the
 * adapter already reports data loaded. Each page is sorted by payment before it is appended, so
 * the ordering holds within a page and not across pages.
 */
package com.elmetec.skinhero.ui.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.reactivex.Observable;

import com.elmetec.skinhero.R;
import com.elmetec.skinhero.ResourceIds;
import com.elmetec.skinhero.api.ApiFactory;
import com.elmetec.skinhero.models.HistoryReferrals;
import com.elmetec.skinhero.models.OffsetAndLimit;
import com.elmetec.skinhero.models.Referral;
import com.elmetec.skinhero.pagination.LoadingListener;
import com.elmetec.skinhero.pagination.PaginationPagerController;
import com.elmetec.skinhero.ui.adapter.FragmentListPagerAdapter;

import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import kotlin.collections.CollectionsKt;
import retrofit2.Response;

public final class ReferralsFragment extends BaseFragment implements LoadingListener<Response<HistoryReferrals>> {

    private HashMap viewCache;
    /**
     * This field is null until onViewCreated. onPageLoaded and onLoadingComplete dereference it
     * without checks.
     */
    public FragmentListPagerAdapter<Referral> adapter;
    private final Comparator<Referral> byPayment = (Comparator) ReferralComparator.INSTANCE;
    private PaginationPagerController<Response<HistoryReferrals>> paginator = new PaginationPagerController();
    /**
     * The counter text is initialised only on the first non-empty page after each reset, so later
     * pages do not overwrite a counter the pager has already updated.
     */
    private boolean firstLoad = true;

    @Override
    public View findCachedView(int resourceId) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(resourceId);
        if (view == null) {
            View rootView = getView();
            if (rootView == null) {
                view = null;
            } else {
                view = rootView.findViewById(resourceId);
                this.viewCache.put(resourceId, view);
            }
        }
        return view;
    }

    @Override
    public Observable<Response<HistoryReferrals>> loadPage(OffsetAndLimit offsetAndLimit) {
        return ApiFactory.Companion.getAuthApi().referral(offsetAndLimit.getOffset(), offsetAndLimit.getLimit());
    }

    @Override
    public void onLoadingComplete() {
        // The empty-history block is shown only when no item at all has been loaded, and it is
        // hidden again once any item exists.
        if (adapter.getItems().isEmpty()) {
            ((LinearLayout) findCachedView(ResourceIds.Ids.emptyHistory)).setVisibility(View.VISIBLE);
        } else {
            ((LinearLayout) findCachedView(ResourceIds.Ids.emptyHistory)).setVisibility(View.GONE);
        }
    }

    @Override
    protected void setupActionBar(ActionBar actionBar) {
        super.setupActionBar(actionBar);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(getString(R.string.history));
    }


    @Override
    public void onPageLoaded(Response<HistoryReferrals> value) {
        HistoryReferrals referrals = value.body();
        if (!referrals.getList().isEmpty()) {
            // The next offset is the box id of the last item, parsed as an int, rather than a
            // count of items. It is read before sorting, so it is the last item in server order. A
            // non-numeric id makes parseInt throw NumberFormatException.
            paginator.setCurrentOffset(Integer.parseInt(referrals.getList().get(CollectionsKt.getLastIndex(referrals.getList())).getBox().getId()));

            Collections.sort(referrals.getList(), byPayment);
            adapter.addItems(referrals.getList());
            // For example, a first page of 10 referrals sets the counter to "1/10".
            if (!adapter.getItems().isEmpty() && this.firstLoad) {
                TextView textView = (TextView) findCachedView(ResourceIds.Ids.counter);
                StringBuilder builder = new StringBuilder().append("1/");
                textView.setText(builder.append(adapter.getItems().size()).toString());
                this.firstLoad = false;
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_history;
    }

    @Override
    public boolean isLastPage(Response<HistoryReferrals> value) {
        // This returns true whenever the response list has items and false when the list is empty.
        return !((Collection) ((HistoryReferrals) value.body()).getList()).isEmpty();
    }


    @Override
    public void clearViewCache() {
        if (this.viewCache != null) {
            this.viewCache.clear();
        }
    }

    public final FragmentListPagerAdapter<Referral> getAdapter() {
        return this.adapter;
    }

    public final void setupPager() {
        ((ViewPager) this.findCachedView(ResourceIds.Ids.historyPager)).addOnPageChangeListener((ViewPager.OnPageChangeListener) (new ViewPager.SimpleOnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                ((TextView) ReferralsFragment.this.findCachedView(ResourceIds.Ids.counter)).setVisibility(View.VISIBLE);
                ((TextView) ReferralsFragment.this.findCachedView(ResourceIds.Ids.counter))
                        .setText(position + 1 + "/" + ReferralsFragment.this.getAdapter().getItems().size());

            }
        }));
        ViewPager pager = (ViewPager) this.findCachedView(ResourceIds.Ids.historyPager);
        // The adapter must already exist here, because the controller keeps the reference it
        // receives.
        paginator.setAdapter((PagerAdapter) adapter).bindViewPager(pager).setLoadingListener((LoadingListener) this);
    }

    public final void resetData() {
        adapter.clearItems();
        // firstLoad is set back to true so that the first page after the refresh initialises the
        // counter again.
        this.firstLoad = true;
        paginator.refresh();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FragmentManager supportFragmentManager = getActivity().getSupportFragmentManager();
        adapter = new ReferralsPagerAdapter(supportFragmentManager);
        setupPager();
        // This skips a fresh load when the adapter reports that its items are already loaded.
        if (!adapter.isLoaded()) {
            resetData();
        }
    }

    public final class ReferralsPagerAdapter extends FragmentListPagerAdapter<Referral> {

        public ReferralsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment createFragment(int position) {
            // Each page fragment receives the referral at its index in the adapter's current item
            // list.
            ReferralHistoryFragment historyFragment = new ReferralHistoryFragment();
            Referral referral = this.getItems().get(position);
            historyFragment.setReferral(referral);
            return (Fragment) historyFragment;
        }
    }

}
