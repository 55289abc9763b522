// Stand-in for the Google Mobile Ads SDK, which is not served here: it holds no ads.
package com.google.android.gms.ads;

import android.content.Context;

/** Every load ends in no fill, so isLoaded stays false and show has nothing to show. */
public class InterstitialAd {

    private static final int NO_FILL = 3;

    private AdListener listener = new AdListener();

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        listener.onAdFailedToLoad(NO_FILL);
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
