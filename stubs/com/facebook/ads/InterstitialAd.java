// Stand-in for the Facebook Audience Network SDK, which cannot be had here: it holds no ads.
package com.facebook.ads;

import android.content.Context;

/** Every load ends in an error that says no ad was filled, so isAdLoaded stays false. */
public class InterstitialAd implements Ad {

    private InterstitialAdListener listener;

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        if (listener != null) {
            listener.onError(this, new AdError("No fill"));
        }
    }

    public boolean isAdLoaded() {
        return false;
    }

    public void show() {
    }

    public void destroy() {
        listener = null;
    }
}
