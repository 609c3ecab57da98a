package com.elmetec.skinhero.pagination;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;

import b.a.i_2;
import b.a.n;
import b.a.t;

import com.elmetec.skinhero.models.OffsetAndLimit;

/**
 * Drives paged loading for a ViewPager; call setAdapter and setLoadingListener before
 * bindViewPager or refresh.
 */
public final class PaginationPagerController<M> {
    private PagerAdapter adapter;
    private ViewPager viewPager;
    private LoadingListener<M> loadingListener;
    private final String tag = PaginationPagerController.class.getSimpleName();
    private final b.a.i.b_2<OffsetAndLimit> limitSubject = b.a.i.b_2.e();
    private final int pageSize = 10;
    /**
     * Starts equal to pageSize (10) and is not changed afterwards.
     */
    private int limit = this.pageSize;
    private int startOffset;
    /**
     * Starts at startOffset; only setCurrentOffset changes it, so the caller must advance it after
     * each page.
     */
    private int currentOffset = this.startOffset;
    // Requests the next page once the pager is scrolled within half a page of the end
    private final ViewPager.SimpleOnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            int count = requireAdapter().b();
            // With count 20 and limit 10, this fires for positions 15 to 19, i.e. past count - 1 -
            // 5 = 14.
            if (position > count - 1 - limit / 2) {
                // Emitted on every scroll callback in range; only the first is acted on until
                // subscribeToLimits runs again.
                limitSubject.onNext(new OffsetAndLimit(getCurrentOffset(), limit));
            }
        }
    };

    /**
     * Starts one load through the listener; results are reported back to the listener on the
     * observed thread.
     */
    private final void loadPage(OffsetAndLimit offsetAndLimit) {
        b.a.g.c_2<M> subscriber = new b.a.g.c_2<M>() {
            @Override
            public void onComplete() {
                requireLoadingListener().onLoadingComplete();
            }

            @Override
            public void onError(Throwable e) {
                // On failure, limits are subscribed again so further scrolling can retry the load.
                c.d.b.d_2.b(e, "e");
                e.printStackTrace();
                subscribeToLimits();
            }

            @Override
            public void onNext(M page) {
                requireLoadingListener().onPageLoaded(page);
                if (requireLoadingListener().isLastPage(page)) {
                    subscribeToLimits();
                }
            }
        };
        // Throws PaginationException if no loading listener is set.
        LoadingListener<M> requireLoadingListener = requireLoadingListener();
        if (requireLoadingListener != null) {
            n<M> loadPage = requireLoadingListener.loadPage(offsetAndLimit);
            if (loadPage != null) {
                n<M> subscribeOn = loadPage.subscribeOn(b.a.j.a_2.b());
                if (subscribeOn != null) {
                    n<M> observeOn = subscribeOn.observeOn(b.a.a.b.a_2.a());
                    if (observeOn != null) {
                        observeOn.subscribe((t) subscriber);
                        return;
                    }
                    return;
                }
                return;
            }
            return;
        }
    }

    /**
     * Throws PaginationException if setAdapter has not been called.
     */
    private final PagerAdapter requireAdapter() {
        if (this.adapter != null) {
            return this.adapter;
        }
        throw new PaginationException("adapter must be bound!");
    }

    private final LoadingListener<M> requireLoadingListener() {
        if (this.loadingListener != null) {
            return this.loadingListener;
        }
        throw new PaginationException("loading listener must be initialised");
    }

    /**
     * Attaches a one-shot subscriber: it acts on the first limit only, then disposes itself.
     */
    private final void subscribeToLimits() {
        b.a.i.b_2<OffsetAndLimit> limits = this.limitSubject;
        b.a.l.a_2<OffsetAndLimit> limitSubscriber = new b.a.l.a_2<OffsetAndLimit>() {
            public void onLimit(OffsetAndLimit offsetAndLimit) {
                c.d.b.d_2.b(offsetAndLimit, "t");
                // Disposing before loading keeps a single load in flight; later limits wait for
                // the next subscribeToLimits.
                dispose();
                PaginationPagerController.this.loadPage(offsetAndLimit);
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onError(Throwable th) {
            }

            @Override
            public void onNext(OffsetAndLimit offsetAndLimit) {
                onLimit(offsetAndLimit);
            }
        };
        limits.b(b.a.j.a_2.b()).a(b.a.a.b.a_2.a()).a((i_2) limitSubscriber);
    }

    public final int getCurrentOffset() {
        return this.currentOffset;
    }

    /**
     * The adapter must already be set, or requireAdapter throws before the pager is stored.
     */
    public final PaginationPagerController<M> bindViewPager(ViewPager viewPager) {
        c.d.b.d_2.b(viewPager, "viewPager");
        viewPager.a((ViewPager.OnPageChangeListener) this.pageChangeListener);
        viewPager.setAdapter(requireAdapter());
        this.viewPager = viewPager;
        return this;
    }

    public final PaginationPagerController<M> setAdapter(PagerAdapter adapter) {
        c.d.b.d_2.b(adapter, "adapter");
        this.adapter = adapter;
        return this;
    }

    public final PaginationPagerController<M> setLoadingListener(LoadingListener<M> loadingListener) {
        c.d.b.d_2.b(loadingListener, "loadingListener");
        this.loadingListener = loadingListener;
        return this;
    }

    public final void setCurrentOffset(int i) {
        this.currentOffset = i;
    }

    /**
     * Reloads from startOffset and ignores currentOffset.
     */
    public final void refresh() {
        loadPage(new OffsetAndLimit(this.startOffset, this.limit));
    }
}
