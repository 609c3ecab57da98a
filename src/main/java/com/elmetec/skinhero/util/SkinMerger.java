/*
 * Replaces each unselected skin in a list with the skin at the same index of an incoming list,
 * leaving selected skins in place.
 */
package com.elmetec.skinhero.util;

import com.elmetec.skinhero.models.SkinObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.IntRange;

public final class SkinMerger {

    public static final Companion2 Companion = new Companion2(null);

    // Kotlin callers use the merge as a static, under two names.
    public static List<SkinObject> mergeUnselected(List<SkinObject> currentSkins, List<SkinObject> incomeSkins) { return Companion.mergeUnselected(currentSkins, incomeSkins); }
    public static List<SkinObject> merge(List<SkinObject> currentSkins, List<SkinObject> incomeSkins) { return Companion.mergeUnselected(currentSkins, incomeSkins); }

    public static final class Companion2 {

        private Companion2() {
        }

        public Companion2(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Changes and returns currentSkins itself, so it must be a modifiable list, and
         * incomeSkins needs an element at every unselected index. Example: current [A selected, B,
         * C selected] with income [X, Y, Z] gives [A, Y, C]. An empty current list yields an empty
         * range and comes back unchanged.
         */
        public final List<SkinObject> mergeUnselected(List<SkinObject> currentSkins, List<SkinObject> incomeSkins) {
            Intrinsics.checkParameterIsNotNull(currentSkins, "currentSkins");
            Intrinsics.checkParameterIsNotNull(incomeSkins, "incomeSkins");
            Iterable<Integer> indices = new IntRange(0, currentSkins.size() - 1);
            Collection<Integer> unselectedIndices = new ArrayList<>();
            for (Integer index : indices) {
                if (!currentSkins.get(index).getSelected()) {
                    unselectedIndices.add(index);
                }
            }
            for (Number number : unselectedIndices) {
                // i is a primitive int, so remove takes the element at that position instead of
                // searching for an equal object. Adding back at the same index leaves every other
                // position unchanged.
                int i = number.intValue();
                currentSkins.remove(i);
                currentSkins.add(i, incomeSkins.get(i));
            }
            return currentSkins;
        }
    }
}
