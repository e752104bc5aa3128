// Stand-in for the ads SDK's listener (the ad service is not rebuilt): the stand-in AdView calls
// onAdLoaded once loadAd is called; nothing ever fails to load.
package com.google.android.gms.ads;

public class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
