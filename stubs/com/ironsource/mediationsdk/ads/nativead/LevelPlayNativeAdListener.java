/*
 * Stand-in for ironSource LevelPlay (com.unity3d.ads-mediation:mediation-sdk), an ad service that is not
 * rebuilt here: initialization reports failure and every load answers "no fill" through the failure
 * callback.
 */
package com.ironsource.mediationsdk.ads.nativead;

public interface LevelPlayNativeAdListener {
    void onAdLoaded(LevelPlayNativeAd nativeAd, Object adInfo);

    void onAdLoadFailed(LevelPlayNativeAd nativeAd, String error);

    default void onAdClicked(LevelPlayNativeAd nativeAd, Object adInfo) {
    }

    default void onAdImpression(LevelPlayNativeAd nativeAd, Object adInfo) {
    }
}
