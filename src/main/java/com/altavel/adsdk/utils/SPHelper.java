/*
 * Wraps one private SharedPreferences file, altavel_sdk, in a process-wide singleton with typed
 * get and put methods.
 */
package com.altavel.adsdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's preferences. The 3-argument forms store under the key prefix + key, so
 * putInt(appid, "ICONT", n) and getInt(appid + "ICONT", 0) meet.
 */
public class SPHelper {
    private static SPHelper instance;
    private final SharedPreferences sp;

    private SPHelper(Context context) {
        sp = context.getApplicationContext().getSharedPreferences("altavel_sdk", Context.MODE_PRIVATE);
    }

    /**
     * Keeps the application context of the first caller. Contexts passed on later calls are
     * ignored.
     */
    public static synchronized SPHelper getInstance(Context context) {
        if (instance == null) {
            instance = new SPHelper(context);
        }
        return instance;
    }

    public boolean getBoolean(String key, boolean def) {
        return sp.getBoolean(key, def);
    }

    public void putBoolean(String key, boolean value) {
        // apply writes to disk in the background, but the getters see the new value at once.
        sp.edit().putBoolean(key, value).apply();
    }

    /**
     * Reading a key that was stored as another type makes SharedPreferences throw
     * ClassCastException.
     */
    public int getInt(String key, int def) {
        return sp.getInt(key, def);
    }

    /**
     * Prefixed forms exist only for getInt, putInt and putString. A prefixed string is read back
     * with getString(prefix + key, def).
     */
    public int getInt(String prefix, String key, int def) {
        return getInt(prefix + key, def);
    }

    public void putInt(String key, int value) {
        sp.edit().putInt(key, value).apply();
    }

    public void putInt(String prefix, String key, int value) {
        putInt(prefix + key, value);
    }

    public String getString(String key, String def) {
        return sp.getString(key, def);
    }

    public void putString(String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    public void putString(String prefix, String key, String value) {
        putString(prefix + key, value);
    }

    public long getLong(String key, long def) {
        return sp.getLong(key, def);
    }

    public void putLong(String key, long value) {
        sp.edit().putLong(key, value).apply();
    }
}
