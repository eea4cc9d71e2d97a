/*
 * Stand-in for BannerAdViewWrappingStrategyBase of the AdMob list adapter library (com.github.clockbyte:admobadapter),
 * an ad library that no registry serves: the three members an app strategy implements to hold a banner in a list row.
 */
package com.clockbyte.admobadapter.bannerads;

import android.view.ViewGroup;

import com.google.android.gms.ads.AdView;

public abstract class BannerAdViewWrappingStrategyBase {
    protected abstract void addAdViewToWrapper(ViewGroup wrapper, AdView adView);

    protected abstract ViewGroup getAdViewWrapper(ViewGroup parent);

    protected abstract void recycleAdViewWrapper(ViewGroup wrapper);
}
