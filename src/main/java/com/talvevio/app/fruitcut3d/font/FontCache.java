/*
 * Loads typefaces from the app's assets and keeps them in a static Hashtable keyed by file name.
 * Each font is then created once and shared by later callers.
 */
package com.talvevio.app.fruitcut3d.font;

import android.content.Context;
import android.graphics.Typeface;

import java.util.Hashtable;

public class FontCache {
    private static Hashtable<String, Typeface> cache = new Hashtable<String, Typeface>();
    public static Typeface getTypeface(String fileName, Context context) {
        Typeface tf = cache.get(fileName);
        if (tf == null) {
            // If loading fails, null is returned and nothing is cached, so a later call with the
            // same name tries again.
            try {
                tf = Typeface.createFromAsset(context.getAssets(), fileName);
                cache.put(fileName, tf);
            }
            catch (Exception e) {
                // return null if the font can't be loaded from the assets.
                return null;
            }
        }
        return tf;
    }
}
