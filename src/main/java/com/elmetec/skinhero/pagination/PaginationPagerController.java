/*
 * Loads data page by page for a ViewPager and hands each page to a LoadingListener. A scroll
 * listener pushes offset and limit requests into a processor. A one-shot subscriber takes the next
 * request and runs the listener's loadPage, with results delivered on the main thread. setAdapter
 * must be called before bindViewPager, and setLoadingListener before any load, or a
 * PaginationException is thrown. refresh loads from the start offset directly. Scroll requests are
 * only acted on while a limit subscriber exists, and subscribeToLimits creates one after a load
 * error or when isLastPage returns true.
 */
package com.elmetec.skinhero.pagination;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;

import io.reactivex.Observable;

import com.elmetec.skinhero.models.OffsetAndLimit;

public final class PaginationPagerController<M> {
    private PagerAdapter adapter;
    private ViewPager viewPager;
    private LoadingListener<M> loadingListener;
    private final String tag = PaginationPagerController.class.getSimpleName();
    /**
     * A PublishProcessor keeps no values, so a request emitted while no limit subscriber is
     * attached is dropped.
     */
    private final io.reactivex.processors.PublishProcessor<OffsetAndLimit> limitSubject = io.reactivex.processors.PublishProcessor.create();
    private final int pageSize = 10;
    /**
     * Page size used both as the request limit and, halved, as the scroll threshold.
     */
    private int limit = this.pageSize;
    private int startOffset;
    private int currentOffset = this.startOffset;
    // Requests the next page once the pager is scrolled within half a page of the end
    private final ViewPager.SimpleOnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            int count = requireAdapter().getCount();
            // With limit 10, limit / 2 is 5. With 20 items, positions above 20 - 1 - 5 = 14, so 15
            // to 19, emit a request. This runs on every scroll callback, so the same request can
            // be emitted many times.
            if (position > count - 1 - limit / 2) {
                limitSubject.onNext(new OffsetAndLimit(getCurrentOffset(), limit));
            }
        }
    };

    /**
     * Subscribes to the listener's Observable for this offset and limit. Each emitted page goes to
     * onPageLoaded, and completion goes to onLoadingComplete.
     */
    private final void loadPage(OffsetAndLimit offsetAndLimit) {
        io.reactivex.observers.DisposableObserver<M> subscriber = new io.reactivex.observers.DisposableObserver<M>() {
            @Override
            public void onComplete() {
                requireLoadingListener().onLoadingComplete();
            }

            @Override
            public void onError(Throwable e) {
                kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(e, "e");
                e.printStackTrace();
                // Re-arms the limit subscriber, so a later scroll near the end can request a page
                // again after a failure.
                subscribeToLimits();
            }

            @Override
            public void onNext(M page) {
                requireLoadingListener().onPageLoaded(page);
                // Only when isLastPage returns true is a new limit subscriber attached; otherwise
                // scroll requests after this page have nothing listening.
                if (requireLoadingListener().isLastPage(page)) {
                    subscribeToLimits();
                }
            }
        };
        LoadingListener<M> requireLoadingListener = requireLoadingListener();
        if (requireLoadingListener != null) {
            Observable<M> loadPage = requireLoadingListener.loadPage(offsetAndLimit);
            if (loadPage != null) {
                // The load runs on the io scheduler and results are observed on the Android main
                // thread, so listener callbacks may touch views.
                Observable<M> subscribeOn = loadPage.subscribeOn(io.reactivex.schedulers.Schedulers.io());
                if (subscribeOn != null) {
                    Observable<M> observeOn = subscribeOn.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
                    if (observeOn != null) {
                        observeOn.subscribe(subscriber);
                        return;
                    }
                    return;
                }
                return;
            }
            return;
        }
    }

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
     * Attaches a fresh subscriber that acts on a single request. Each call adds a new subscriber,
     * so calling it twice before a request arrives would start two loads for it.
     */
    private final void subscribeToLimits() {
        io.reactivex.processors.PublishProcessor<OffsetAndLimit> limits = this.limitSubject;
        io.reactivex.subscribers.DisposableSubscriber<OffsetAndLimit> limitSubscriber = new io.reactivex.subscribers.DisposableSubscriber<OffsetAndLimit>() {
            public void onLimit(OffsetAndLimit offsetAndLimit) {
                kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(offsetAndLimit, "t");
                // Disposing first makes this subscriber one-shot: further scroll emissions are
                // ignored until subscribeToLimits runs again.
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
        limits.subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(limitSubscriber);
    }

    public final int getCurrentOffset() {
        return this.currentOffset;
    }

    public final PaginationPagerController<M> bindViewPager(ViewPager viewPager) {
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(viewPager, "viewPager");
        viewPager.addOnPageChangeListener(this.pageChangeListener);
        // requireAdapter throws unless setAdapter was called first.
        viewPager.setAdapter(requireAdapter());
        this.viewPager = viewPager;
        return this;
    }

    public final PaginationPagerController<M> setAdapter(PagerAdapter adapter) {
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(adapter, "adapter");
        this.adapter = adapter;
        return this;
    }

    public final PaginationPagerController<M> setLoadingListener(LoadingListener<M> loadingListener) {
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(loadingListener, "loadingListener");
        this.loadingListener = loadingListener;
        return this;
    }

    public final void setCurrentOffset(int offset) {
        this.currentOffset = offset;
    }

    /**
     * Stores the id as the offset that the next scroll request carries.
     */
    public final void setLastId(int id) {
        setCurrentOffset(id);
    }

    public final void refresh() {
        // Bypasses the limit processor, so it loads even when no limit subscriber is attached.
        loadPage(new OffsetAndLimit(this.startOffset, this.limit));
    }
}
