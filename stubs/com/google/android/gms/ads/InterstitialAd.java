package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the ad SDK's full-screen ad. There is no ad network here, so no ad ever loads:
 * isLoaded() stays false and show() shows nothing.
 */
public class InterstitialAd {
    public InterstitialAd(Context context) {
    }

    public void loadAd(AdRequest request) {
        Log.i("InterstitialAd", "no ad network: nothing loads");
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
