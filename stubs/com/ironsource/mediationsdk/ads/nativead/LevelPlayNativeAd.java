/*
 * Stand-in for ironSource LevelPlay (com.unity3d.ads-mediation:mediation-sdk), an ad service that is not
 * rebuilt here: initialization reports failure and every load answers "no fill" through the failure
 * callback.
 */
package com.ironsource.mediationsdk.ads.nativead;

public class LevelPlayNativeAd {
    private final String placementName;
    private LevelPlayNativeAdListener listener;

    LevelPlayNativeAd(String placementName) {
        this.placementName = placementName;
    }

    public String getPlacementName() {
        return placementName;
    }

    public void setListener(LevelPlayNativeAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        // Fails at once with a plain string; the real SDK loads asynchronously and passes an error
        // object.
        if (listener != null) listener.onAdLoadFailed(this, "No fill");
    }

    public void destroyAd() {
    }

    public static final class Builder {
        private String placementName;

        public Builder withPlacementName(String placementName) {
            this.placementName = placementName;
            return this;
        }

        public LevelPlayNativeAd build() {
            return new LevelPlayNativeAd(placementName);
        }
    }
}
