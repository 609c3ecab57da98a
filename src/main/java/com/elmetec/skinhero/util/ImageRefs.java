/*
 * Supplies fixed image URIs: the placeholder is a constant resource URI string, and the default
 * avatar returns that same placeholder.
 */
package com.elmetec.skinhero.util;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class ImageRefs {

    public static final Companion2 Companion = new Companion2(null);

    public static final class Companion2 {

        private Companion2() {
        }

        public Companion2(DefaultConstructorMarker marker) {
            this();
        }

        public final String getPlaceholderUri() {
            return "res:/2130837702";
        }

        public final String getDefaultAvatar() {
            return getPlaceholderUri();
        }
    }
}
