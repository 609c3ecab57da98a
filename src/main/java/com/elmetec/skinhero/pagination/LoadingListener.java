/*
 * Callbacks a paged loader needs: loadPage supplies the page for an offset and limit as an
 * Observable, and the listener is told about each loaded page and about completion.
 */
package com.elmetec.skinhero.pagination;

import io.reactivex.Observable;

import com.elmetec.skinhero.models.OffsetAndLimit;

public interface LoadingListener<M> {
    default boolean isLastPage(M page) {
        return hasData(page);
    }

    void onLoadingComplete();

    default void onPageLoaded(M page) {
        onResponse(page);
    }

    // Some listeners implement the two calls above under these names.
    default boolean hasData(M page) {
        return false;
    }

    default void onResponse(M page) {
    }

    Observable<M> loadPage(OffsetAndLimit limit);
}
