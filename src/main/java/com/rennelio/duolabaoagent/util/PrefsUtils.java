/*
 * Reads and writes single String or boolean values in the private "config" preferences file, one
 * key per call.
 */
package com.rennelio.duolabaoagent.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Small settings of the screens (ids, chosen date, shop names), in one preferences file.
 */
public class PrefsUtils {

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("config", Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key, String defValue) {
        // defValue is returned when the key was never written.
        return prefs(context).getString(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        // apply() changes the in-memory values at once and writes to disk in the background, so a
        // getString right after sees the new value.
        prefs(context).edit().putString(key, value).apply();
    }

    public static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }
}
