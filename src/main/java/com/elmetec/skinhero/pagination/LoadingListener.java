package com.elmetec.skinhero.pagination;

import io.reactivex.Observable;

import com.elmetec.skinhero.models.OffsetAndLimit;

/**
 * Contract between PaginationPagerController and the code that fetches pages of type M.
 */
public interface LoadingListener<M> {
    /**
     * When true for a loaded page, the controller subscribes to scroll-driven limits again.
     */
    boolean isLastPage(M page);

    void onLoadingComplete();

    /**
     * Called once for each page the stream from loadPage emits.
     */
    void onPageLoaded(M page);

    /**
     * Returns the stream of pages for the given offset and limit.
     */
    Observable<M> loadPage(OffsetAndLimit limit);
}
