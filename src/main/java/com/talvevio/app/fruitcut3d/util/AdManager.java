/*
 * A process-wide singleton that creates and loads ads with the Google Mobile Ads classes, reading
 * ad unit ids through PrefsHelper and using fixed ids when none is stored. The banner is added to
 * a RelativeLayout found by id and kept hidden until it loads, then shown only if NetworkChecker
 * reports a network. setBannerVisible and showInterstitial do nothing until the matching load
 * method has created the view or ad.
 */
package com.talvevio.app.fruitcut3d.util;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class AdManager {

    protected InterstitialAd interstitialAd;
    protected AdView bannerView;
    protected RelativeLayout bannerContainer;


    protected static AdManager instance;

    public static AdManager getInstance() {
        // Locking on the class means concurrent first calls still create only one instance.
        synchronized (AdManager.class) {
            if (instance == null) {
                instance = new AdManager();
            }
            return instance;
        }
    }

    public void loadInterstitial(Activity activity) {
        String adUnitId = PrefsHelper.getPref(activity, "popup_admob");
        // A null value (key never set) or an empty value both switch to the fixed id.
        if (TextUtils.isEmpty(adUnitId)) {
            adUnitId = "YOUR_INTERSTITIAL_AD_UNIT_ID";
        }
        interstitialAd = new InterstitialAd(activity);
        interstitialAd.setAdUnitId(adUnitId);
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
    }

    public void loadBanner(final Activity activity, int resId) {
        String adUnitId = PrefsHelper.getPref(activity, "banner_admob");
        if (TextUtils.isEmpty(adUnitId)) {
            adUnitId = "YOUR_BANNER_AD_UNIT_ID";
        }
        // resId must name a RelativeLayout in the activity's current layout; otherwise the cast
        // throws or addView hits null.
        bannerContainer = (RelativeLayout) activity.findViewById(resId);
        bannerView = new AdView(activity);
        bannerView.setAdSize(AdSize.BANNER);
        bannerView.setAdUnitId(adUnitId);
        bannerContainer.addView(bannerView);

        AdRequest adRequest = new AdRequest.Builder().build();
        bannerView.loadAd(adRequest);
        // Banner and container start hidden so nothing shows before onAdLoaded decides.
        bannerView.setVisibility(View.GONE);
        bannerContainer.setVisibility(View.GONE);

        bannerView.setAdListener(new AdListener() {

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();

                // The network check is made when the ad loads, so the banner stays hidden if the
                // connection has dropped by then.
                if (bannerView != null) {
                    if (NetworkChecker.isNetworkAvailable(activity)) {
                        bannerView.setVisibility(View.VISIBLE);
                        bannerContainer.setVisibility(View.VISIBLE);
                    } else {
                        bannerView.setVisibility(View.GONE);
                        bannerContainer.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
            }
        });
        bannerView.loadAd(adRequest);
    }

    /**
     * Changes only the ad view; the container keeps whatever visibility onAdLoaded gave it.
     */
    public void setBannerVisible(boolean visible) {
        if (bannerView != null) {
            bannerView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void showInterstitial() {
        if (interstitialAd != null) {
            if (interstitialAd.isLoaded()) {
                interstitialAd.show();
            } else {
                // When no ad is loaded yet, a new request is started and show is called straight
                // after it.
                AdRequest adRequest = new AdRequest.Builder().build();
                interstitialAd.loadAd(adRequest);
                interstitialAd.show();
            }
        }
    }
}
