/*
 * Stand-in for Meta Audience Network (com.facebook.android:audience-network-sdk), an ad service that is
 * not rebuilt here: no ad is ever served, every load answers "no fill" through onError.
 */
package com.facebook.ads;

public interface NativeAdListener extends AdListener {
    void onMediaDownloaded(Ad ad);
}
