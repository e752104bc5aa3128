/*
 * Static helpers that read and write ints and booleans in the private "achievement_data" shared
 * preferences, looking the store up from the given context on every call.
 */
package com.talvevio.app.fruitcut3d;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Game flags and best scores, kept in the same "achievement_data" preferences as the screens'
 * settings.
 */
public class Prefs {

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("achievement_data", Context.MODE_PRIVATE);
    }

    public static int getInt(Context context, String key, int defValue) {
        return prefs(context).getInt(key, defValue);
    }

    public static void putInt(Context context, String key, int value) {
        // commit writes synchronously on the calling thread, so each put blocks until the value is
        // stored; putBoolean works the same way.
        prefs(context).edit().putInt(key, value).commit();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return prefs(context).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).commit();
    }
}
