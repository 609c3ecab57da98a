/*
 * A single-method callback that receives one result of type T.
 */
package com.elmetec.skinhero.util;

public interface Callback<T> {
    void onResult(T t);
}
