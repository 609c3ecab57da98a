/*
 * A mutable holder for a single URL.
 */
package com.elmetec.skinhero.models;

/**
 * Where an uploaded file can be read back. May be null, because no default is set.
 */
public final class UrlObject {
    /**
     * Stays null until setUrl is called.
     */
    private String url;

    public final String getUrl() {
        return this.url;
    }

    public final void setUrl(String url) {
        this.url = url;
    }
}
