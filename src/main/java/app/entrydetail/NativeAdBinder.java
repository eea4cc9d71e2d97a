/*
 * Binds a loaded native ad into its view for the NativeAdBinding base by delegating to
 * AdBannerHelper. Any exception from that call is discarded, so a failed bind is never passed on
 * to the caller.
 */
package app.entrydetail;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

import app.rss.NativeAdBinding;
import app.support.AdBannerHelper;

/**
 * Every kind binds the same way through AdBannerHelper, and kind is only stored. The constructor
 * passes 6 to NativeAdBinding.
 */
public final class NativeAdBinder extends NativeAdBinding {
    public final int kind;

    public NativeAdBinder(int kind) {
        super(6);
        this.kind = kind;
    }

    @Override
    public final void bindNativeAd(NativeAd nativeAd, NativeAdView nativeAdView) {
        switch (this.kind) {
            case 1:
                try {
                    AdBannerHelper.bindNativeAd(nativeAd, nativeAdView);
                    return;
                } catch (Exception e) {
                    return;
                }
            case 2:
                try {
                    AdBannerHelper.bindNativeAd(nativeAd, nativeAdView);
                    return;
                } catch (Exception e2) {
                    return;
                }
            case 0:
            default:
                try {
                    // Kinds other than 1 and 2 land here, and like the other branches this one
                    // swallows any failure in silence, so the ad may end up unbound with no
                    // signal.
                    AdBannerHelper.bindNativeAd(nativeAd, nativeAdView);
                    return;
                } catch (Exception e3) {
                    return;
                }
        }
    }
}
