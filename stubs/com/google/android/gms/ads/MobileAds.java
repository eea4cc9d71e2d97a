/*
 * Stand-in for Google Mobile Ads' MobileAds (com.google.android.gms:play-services-ads), an ad service that is
 * not rebuilt here. Start-up does nothing; no ad is ever served.
 */
package com.google.android.gms.ads;

import android.content.Context;

public final class MobileAds {
    public static void initialize(Context context) {
    }
}
