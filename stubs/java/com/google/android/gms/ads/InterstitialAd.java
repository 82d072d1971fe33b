// Stand-in for the ad SDK's interstitial (the ad service is not rebuilt here): shows no ad, calls
// no network and logs what an interstitial would do.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd {
    private String adUnitId;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadAd(AdRequest adRequest) {
        Log.i("Ads", "interstitial loaded " + adUnitId);
    }

    public void show() {
        Log.i("Ads", "interstitial shown " + adUnitId);
    }
}
