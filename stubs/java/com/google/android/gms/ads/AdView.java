// Stand-in for the ad SDK's banner view (the ad service is not rebuilt here): an empty view that
// shows no ad, calls no network and logs what a banner would do.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

public class AdView extends View {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest adRequest) {
        Log.i("Ads", "banner loaded");
    }

    public void setAdListener(AdListener adListener) {
    }

    public void destroy() {
        Log.i("Ads", "banner destroyed");
    }
}
