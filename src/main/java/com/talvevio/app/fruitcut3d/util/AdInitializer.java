/*
 * Writes three preference values, then on the UI thread has the AdManager singleton load an
 * interstitial and a banner into the view R.id.adView. Exceptions from the preference writes are
 * swallowed, so ad loading still runs.
 */
package com.talvevio.app.fruitcut3d.util;

import com.talvevio.app.fruitcut3d.R;
import com.talvevio.app.fruitcut3d.fruitcut3d.fruit.GameActivity;

public class AdInitializer {

    public static void initAds(final GameActivity gameActivity) {
        try {
            PrefsHelper.setPref(gameActivity, "link_dev", "market://details?id=com.example.fruitcut3d");
            PrefsHelper.setPref(gameActivity, "banner_admob", "");
            PrefsHelper.setPref(gameActivity, "popup_admob", "");
        } catch (Exception e) {


        }
        // Ad loading creates and adds views, which Android allows only on the UI thread.
        gameActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                AdManager.getInstance().loadInterstitial(gameActivity);
                AdManager.getInstance().loadBanner(gameActivity, R.id.adView);
            }
        });
    }
}
