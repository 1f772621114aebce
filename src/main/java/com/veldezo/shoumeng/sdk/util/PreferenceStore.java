/*
 * Wraps one private SharedPreferences file with string and long getters and setters. Every store
 * opens the same named file, so a value written through one instance is read back through any
 * other.
 */
package com.veldezo.shoumeng.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's SharedPreferences. A store is cheap: the Context caches the preferences file.
 */
public class PreferenceStore {

    private static final String NAME = "shoumeng_sdk";

    private SharedPreferences preferences;

    private PreferenceStore(Context context) {
        preferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static PreferenceStore getInstance(Context context) {
        return new PreferenceStore(context);
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public void putString(String key, String value) {
        // commit writes synchronously before returning, so a read right after it, even through a
        // new store, sees the value. The calling thread is blocked until the write is done.
        preferences.edit().putString(key, value).commit();
    }

    public long getLong(String key, long defValue) {
        return preferences.getLong(key, defValue);
    }

    public void putLong(String key, long value) {
        preferences.edit().putLong(key, value).commit();
    }
}
