/*
 * A subclass fills a NativeAdView from a NativeAd, and either may be null. flags stays 0 unless
 * the two-argument constructor sets it.
 */
package app.rss

import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView

/**
 * Binds a loaded native ad to its view; flags carries the layout of the ad item.
 */
abstract class NativeAdBinding(val tag: Int) {

    var flags: Int = 0

    constructor(flags: Int, tag: Int) : this(tag) {
        this.flags = flags
    }


    abstract fun bindNativeAd(ad: NativeAd?, view: NativeAdView?)
}
