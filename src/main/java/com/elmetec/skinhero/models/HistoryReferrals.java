/*
 * Holds a referral list that must be set before it is read.
 */
package com.elmetec.skinhero.models;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class HistoryReferrals extends BaseApiModel {
    public List<Referral> list;

    public final List<Referral> getList() {
        List<Referral> list = this.list;
        if (list == null) {
            // Reading list before it is set throws UninitializedPropertyAccessException instead of
            // returning null.
            Intrinsics.throwUninitializedPropertyAccessException("list");
        }
        return list;
    }

    public final void setList(List<Referral> list) {
        Intrinsics.checkParameterIsNotNull(list, "<set-?>");
        this.list = list;
    }
}
