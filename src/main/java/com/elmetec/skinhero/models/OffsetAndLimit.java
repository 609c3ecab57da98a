/*
 * An immutable pair that names one page of results for a paged call.
 */
package com.elmetec.skinhero.models;

/**
 * One page request: offset is the id of the last item already loaded (0 for the first page).
 */
public final class OffsetAndLimit {
    private final int offset;
    /**
     * How many items the page may hold.
     */
    private final int limit;

    public OffsetAndLimit(int offset, int limit) {
        this.offset = offset;
        this.limit = limit;
    }

    public final int getOffset() {
        return this.offset;
    }

    public final int getLimit() {
        return this.limit;
    }
}
