/*
 * Builds store links from a developer name or the app's own package name and starts them as plain
 * intents: view intents for the store search and rate page, and a text send intent for sharing.
 */
package com.talvevio.app.fruitcut3d.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens the store pages and the share sheet through plain intents.
 */
public class StoreLinks {

    public static void openStore(Context context, String developer) {
        // The developer name is appended as it is, without escaping.
        open(context, "market://search?q=pub:" + developer);
    }

    public static void openRatePage(Context context) {
        open(context, appLink(context));
    }

    public static void shareApp(Context context) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // Shares the same details link that openRatePage opens.
        intent.putExtra(Intent.EXTRA_TEXT, appLink(context));
        context.startActivity(intent);
    }

    private static String appLink(Context context) {
        return "market://details?id=" + context.getPackageName();
    }

    private static void open(Context context, String link) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
    }
}
