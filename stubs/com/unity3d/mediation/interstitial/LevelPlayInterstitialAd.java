/*
 * Stand-in for ironSource LevelPlay (com.unity3d.ads-mediation:mediation-sdk), an ad service that is not
 * rebuilt here: initialization reports failure and every load answers "no fill" through the failure
 * callback.
 */
package com.unity3d.mediation.interstitial;

import android.app.Activity;

import com.unity3d.mediation.LevelPlayAdError;

public class LevelPlayInterstitialAd {
    private final String adUnitId;
    private LevelPlayInterstitialAdListener listener;

    public LevelPlayInterstitialAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setListener(LevelPlayInterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        // Fails inside loadAd, before it returns; LevelPlay calls back later.
        if (listener != null) listener.onAdLoadFailed(new LevelPlayAdError(adUnitId, LevelPlayAdError.NO_FILL, "No fill"));
    }

    public boolean isAdReady() {
        return false;
    }

    public void showAd(Activity activity) {
    }
}
