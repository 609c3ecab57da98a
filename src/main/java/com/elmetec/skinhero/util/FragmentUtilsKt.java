/*
 * Helpers for fragment navigation in an activity's support FragmentManager. addFragment swaps the
 * fragment into fragmentsContainer, using its canonical class name as both the tag and the
 * back-stack entry name. The two top checks depend on that naming: one compares back-stack entry
 * names, the other looks up the fragment by that name as a tag. A fragment whose class is already
 * on top is not added again.
 */
package com.elmetec.skinhero.util;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.elmetec.skinhero.R;

public final class FragmentUtilsKt {
    /**
     * Adds fragment unless one of the same class is already on top; skipAnimation true skips the
     * slide animations.
     */
    public static final void addFragment(Fragment fragment, FragmentActivity activity, boolean skipAnimation) {
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(fragment, "$receiver");
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(activity, "activity");
        if (!isOnTopOfBackStack(fragment, activity)) {
            FragmentManager supportFragmentManager = activity.getSupportFragmentManager();
            kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(supportFragmentManager, "fragmentManager");
            if (!isTopOfFragmentManager(fragment, supportFragmentManager)) {
                FragmentTransaction transaction = supportFragmentManager.beginTransaction();
                // Arguments are enter, exit, pop-enter and pop-exit animations, so going back
                // slides the opposite way.
                if (!skipAnimation) {
                    transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right);
                }
                transaction.replace(R.id.fragmentsContainer, fragment, fragment.getClass().getCanonicalName());
                // The back-stack name must equal the tag set above for findFragmentAt to find the
                // fragment later.
                transaction.addToBackStack(fragment.getClass().getCanonicalName());
                transaction.commit();
            }
        }
    }

    /**
     * Bit 2 in mask means skipAnimation was omitted, so the add is animated.
     */
    public static void addFragment$default(Fragment fragment, FragmentActivity activity, boolean skipAnimation, int mask, Object marker) {
        if ((mask & 2) != 0) {
            skipAnimation = false;
        }
        addFragment(fragment, activity, skipAnimation);
    }

    public static final boolean isOnTopOfBackStack(Fragment fragment, FragmentActivity activity) {
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(fragment, "$receiver");
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(activity, "activity");
        FragmentManager supportFragmentManager = activity.getSupportFragmentManager();
        int backStackEntryCount = supportFragmentManager.getBackStackEntryCount() - 1;
        // An empty back stack gives index -1, so nothing can be on top.
        if (backStackEntryCount == -1) {
            return false;
        }
        String canonicalName = fragment.getClass().getCanonicalName();
        if (kotlin.jvm.internal.Intrinsics.areEqual(supportFragmentManager.getBackStackEntryAt(backStackEntryCount).getName(), canonicalName)) {
            return true;
        }
        return false;
    }

    public static final boolean isTopOfFragmentManager(Fragment fragment, FragmentManager fragmentManager) {
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(fragment, "$receiver");
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(fragmentManager, "fragmentManager");
        boolean equals;
        Fragment topFragment;

        int lastIndex = fragmentManager.getBackStackEntryCount() - 1;
        // With zero or one back-stack entry, lastIndex is at most 0 and the result is false
        // without a lookup.
        if (lastIndex <= 0) {
            topFragment = null;
        } else {
            topFragment = findFragmentAt(fragmentManager, lastIndex);
        }
        if (topFragment != null) {
            String canonicalName = fragment.getClass().getCanonicalName();
            equals = kotlin.jvm.internal.Intrinsics.areEqual(canonicalName, topFragment.getClass().getCanonicalName());
        } else {
            equals = false;
        }
        return equals;
    }

    public static final Fragment findFragmentAt(FragmentManager fragmentManager, int i) {
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(fragmentManager, "fm");
        Fragment fragment = fragmentManager.findFragmentByTag(fragmentManager.getBackStackEntryAt(i).getName());
        // Throws if no fragment carries the entry's name as its tag.
        kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(fragment, "fm.findFragmentByTag(tag)");
        return fragment;
    }
}
