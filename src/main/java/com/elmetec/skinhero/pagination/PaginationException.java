package com.elmetec.skinhero.pagination;

/**
 * Thrown when PaginationPagerController is used before its adapter or loading listener is set.
 */
public final class PaginationException extends RuntimeException {

    public PaginationException() {
        this(null, 1, null);
    }

    /**
     * Bit 0 of mask set means message was omitted, so the default message is used; marker is
     * ignored.
     */
    public PaginationException(String message, int mask, kotlin.jvm.internal.DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? "Pagination exception" : message);
    }

    public PaginationException(String message) {
        super(message);
    }
}
