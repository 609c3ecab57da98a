/*
 * Orders referrals by payment, largest first, and is used to sort each loaded page of Referral
 * objects.
 */
package com.elmetec.skinhero.ui.fragments;

import com.elmetec.skinhero.models.Referral;

import java.util.Comparator;

final class ReferralComparator<T> implements Comparator {
    public static final ReferralComparator INSTANCE = new ReferralComparator();

    public final int compareByPayment(Referral o1, Referral o2) {
        // For payments 3 (o1) and 5 (o2) the result is 5 - 3 = 2, which is positive, so o2 sorts
        // before o1.
        return o2.getPayment() - o1.getPayment();
    }

    @Override
    public int compare(Object o1, Object o2) {

        return compareByPayment((Referral) o1, (Referral) o2);

    }
}
