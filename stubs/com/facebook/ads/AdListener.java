/*
 * Stand-in for Meta Audience Network (com.facebook.android:audience-network-sdk), an ad service that is
 * not rebuilt here: no ad is ever served, every load answers "no fill" through onError.
 */
package com.facebook.ads;

public interface AdListener {
    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);
}
