// Stand-in for AdMob's InterstitialAd (an ad service, not rebuilt). There is no ad server: loadAd
// makes a blank ad ready at once, and show() uses it up, logs it and closes it at once.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd {

    private String adUnitId;
    private boolean loaded;
    private AdListener listener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadAd(AdRequest request) {
        loaded = true;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void show() {
        if (!loaded)
            return;
        loaded = false;
        Log.i("InterstitialAd", "shown: " + adUnitId);
        if (listener != null)
            listener.onAdClosed();
    }
}
