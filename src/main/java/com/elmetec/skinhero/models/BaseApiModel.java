/*
 * Superclass giving API models a ResponseException slot that stays null unless setException stores
 * one.
 */
package com.elmetec.skinhero.models;

public class BaseApiModel {
    private ResponseException exception;

    public final ResponseException getException() {
        return this.exception;
    }

    public final void setException(ResponseException responseException) {
        this.exception = responseException;
    }
}
