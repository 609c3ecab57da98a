/*
 * Stores and reads values in the app's private SharedPreferences file named "default". Strings and
 * booleans are stored as they are; any other object is turned into JSON with one shared Moshi
 * instance and read back with an adapter for the requested class. The outer static methods and the
 * companion aliases forward to the same companion calls, so every name reads and writes the same
 * file. Writes use apply, which updates memory at once and writes to disk in the background.
 */
package com.elmetec.skinhero.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.elmetec.skinhero.MBApp;
import com.squareup.moshi.Moshi;

import java.io.IOException;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class Preferences {

    public static final Companion2 Companion = new Companion2(null);
    // Java callers also reach the companion under these names.
    public static final Companion2 companion = Companion;
    public static final Companion2 Companion2 = Companion;
    public static final Companion2 INSTANCE = Companion;
    /**
     * Built once with default adapters and shared by every object read and write.
     */
    private static final Moshi moshi = new Moshi.Builder().build();

    public static final Moshi getMoshi() {
        return moshi;
    }

    // Kotlin callers use the companion's calls as statics, under these names too.
    public static void put(String key, Object value) { Companion.put(key, value); }
    public static void putValue(String key, Object value) { Companion.put(key, value); }
    public static void save(String key, Object value) { Companion.put(key, value); }
    public static String get(String key) { return Companion.getString(key); }
    public static <T> T get(String key, Class<T> type) { return Companion.getObject(key, type); }
    public static <T> T load(String key, Class<T> type) { return Companion.getObject(key, type); }
    public static boolean load(String key, boolean defaultValue) { return Companion.getBoolean(key, defaultValue); }
    public static boolean contains(String key) { return Companion.contains(key); }
    public static void setBoolean(String key, boolean value) { Companion.putBoolean(key, value); }
    public static String getString(String key) { return Companion.getString(key); }
    public static void putString(String key, String value) { Companion.putString(key, value); }
    public static boolean getBoolean(String key, boolean defaultValue) { return Companion.getBoolean(key, defaultValue); }
    public static void putBoolean(String key, boolean value) { Companion.putBoolean(key, value); }
    public static <T> T getObject(String key, Class<T> type) { return Companion.getObject(key, type); }
    public static void putObject(String key, Object value) { Companion.putObject(key, value); }

    public static final class Companion2 {

        private Companion2() {
        }

        public Companion2(DefaultConstructorMarker marker) {
            this();
        }

        private final SharedPreferences getDefaultPreferences() {
            // Looked up on each call through the application, so MBApp's application must exist
            // before any preference call.
            SharedPreferences sharedPreferences = MBApp.Companion.getApplication().getSharedPreferences("default", Context.MODE_PRIVATE);
            Intrinsics.checkExpressionValueIsNotNull(sharedPreferences, "com.elmetec.skinhero.M\u2026LT, Context.MODE_PRIVATE)");
            return sharedPreferences;
        }

        public final Moshi getMoshi() {
            return Preferences.getMoshi();
        }

        /**
         * An empty or missing value, or JSON whose parse throws IOException, falls back to a new
         * instance made with the class's no-argument constructor. If that construction fails, the
         * exception is rethrown unchanged through sneakyThrow, checked exceptions included.
         */
        public final <T> T getObject(String key, Class<T> type) {
            Intrinsics.checkParameterIsNotNull(key, "key");
            Intrinsics.checkParameterIsNotNull(type, "type");
            String json = getDefaultPreferences().getString(key, "");
            if (json.length() > 0) {
                try {
                    // The text is parsed with an adapter for the requested class, not for the
                    // class that wrote it.
                    return getMoshi().adapter(type).fromJson(json);
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
            try {
                return type.newInstance();
            } catch (Throwable thrown) {
                throw sneakyThrow(thrown);
            }
        }

        /**
         * A missing key yields the empty string.
         */
        public final String getString(String key) {
            Intrinsics.checkParameterIsNotNull(key, "key");
            String value = getDefaultPreferences().getString(key, "");
            Intrinsics.checkExpressionValueIsNotNull(value, "getDefaultPreferences().getString(key, \"\")");
            return value;
        }

        public final void putObject(String key, Object value) {
            Intrinsics.checkParameterIsNotNull(key, "key");
            SharedPreferences.Editor editor = getDefaultPreferences().edit();
            // The adapter comes from the value's runtime class; a null value passes null to
            // putString, which removes the key.
            editor.putString(key, value != null ? getMoshi().adapter((Class<Object>) value.getClass()).toJson(value) : null);
            editor.apply();
        }

        public final void putString(String key, String value) {
            Intrinsics.checkParameterIsNotNull(key, "key");
            SharedPreferences.Editor editor = getDefaultPreferences().edit();
            editor.putString(key, value);
            editor.apply();
        }

        public final void putBoolean(String key, boolean value) {
            Intrinsics.checkParameterIsNotNull(key, "key");
            SharedPreferences.Editor editor = getDefaultPreferences().edit();
            editor.putBoolean(key, value);
            editor.apply();
        }

        /**
         * Missing keys read as false.
         */
        public final boolean getBoolean(String key) {
            Intrinsics.checkParameterIsNotNull(key, "key");
            return getDefaultPreferences().getBoolean(key, false);
        }

        public final boolean getBoolean(String key, boolean defaultValue) {
            Intrinsics.checkParameterIsNotNull(key, "key");
            return getDefaultPreferences().getBoolean(key, defaultValue);
        }

        /**
         * Stores a Boolean or String as itself and any other value as JSON; null clears the key.
         */
        public final void put(String key, Object value) {
            // Boolean is checked first so it stays a boolean. null goes to putString, so it
            // removes the key instead of reaching value.getClass() in putObject.
            if (value instanceof Boolean) {
                putBoolean(key, (Boolean) value);
            } else if (value == null || value instanceof String) {
                putString(key, (String) value);
            } else {
                putObject(key, value);
            }
        }

        /**
         * Same as getObject, including the new-instance fallback.
         */
        public final <T> T getItem(String key, Class<T> type) {
            return getObject(key, type);
        }

        /**
         * True even when the stored value is an empty string.
         */
        public final boolean contains(String key) {
            return getDefaultPreferences().contains(key);
        }

        // Rethrows checked exceptions unchanged without declaring them.
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
