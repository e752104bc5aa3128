/*
 * Reads and writes string values in one private SharedPreferences file, so values stored by
 * AdInitializer are the ones AdManager reads. getPref returns null for a missing key, and setPref
 * with a null value removes the key.
 */
package com.talvevio.app.fruitcut3d.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsHelper {

    public static String getPref(Context context, String key) {
        SharedPreferences prefs = context.getSharedPreferences("game_pref_config", Context.MODE_PRIVATE);
        return prefs.getString(key, null);
    }

    public static void setPref(Context context, String key, String value) {
        SharedPreferences prefs = context.getSharedPreferences("game_pref_config", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        if (value != null) {
            editor.putString(key, value);
        } else {
            editor.remove(key);
        }
        // commit writes synchronously, blocking the caller until the change is saved.
        editor.commit();
    }

}
