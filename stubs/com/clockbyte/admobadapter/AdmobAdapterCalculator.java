/*
 * Stand-in for the ad-position calculator of the AdMob list adapter library (com.github.clockbyte:admobadapter),
 * an ad library that no registry serves. Ads are never placed, so every position is a content position.
 */
package com.clockbyte.admobadapter;

public class AdmobAdapterCalculator {
    public int getOriginalContentPosition(int position, int fetchedAdsCount, int sourceItemsCount) {
        // Returns the position unchanged here; the library subtracts the ad rows before it.
        return position;
    }
}
