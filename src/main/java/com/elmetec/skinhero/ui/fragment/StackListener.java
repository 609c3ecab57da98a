/*
 * Declares a single callback that receives an integer stack size when notified.
 */
package com.elmetec.skinhero.ui.fragment;

public interface StackListener {
    void onStackChanged(int stackSize);
}
