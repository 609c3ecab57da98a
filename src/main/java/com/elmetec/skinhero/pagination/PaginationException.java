package com.elmetec.skinhero.pagination;

/**
 * Thrown when PaginationPagerController is used before its adapter or loading listener is set.
 */
public final class PaginationException extends RuntimeException {

    public PaginationException() {
        this(null, 1, null);
    }

    /**
     * Bit 0 of i set means str was omitted, so the default message is used; marker is ignored.
     */
    public PaginationException(String str, int i, kotlin.jvm.internal.DefaultConstructorMarker marker) {
        this((i & 1) != 0 ? "Pagination exception" : str);
    }

    public PaginationException(String str) {
        super(str);
    }
}
