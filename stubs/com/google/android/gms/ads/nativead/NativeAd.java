/*
 * Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads), an ad service that is not
 * rebuilt here: no ad is ever served, every load answers "no fill" through the failure callback.
 */
package com.google.android.gms.ads.nativead;

import android.graphics.drawable.Drawable;

public abstract class NativeAd {
    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd ad);
    }

    public abstract static class Image {
        public abstract Drawable getDrawable();
    }

    public abstract String getHeadline();

    public abstract String getBody();

    public abstract String getCallToAction();

    public abstract Image getIcon();

    public abstract String getPrice();

    public abstract Double getStarRating();

    public abstract String getStore();

    public abstract String getAdvertiser();

    public abstract com.google.android.gms.ads.MediaContent getMediaContent();

    public abstract void destroy();
}
