/*
 * Receives a Meta banner's error, load, click and impression callbacks and acts on none of them.
 * The layout stays as it was, and kind is kept in a public field.
 */
package app.support;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;

/** Meta banner events; kind 0 is the top banner in its layout, 1 a top or bottom container. */
public final class FacebookBannerListener implements AdListener {
    public final int kind;

    public FacebookBannerListener(int kind) {
        this.kind = kind;
    }

    @Override
    public void onError(Ad ad, AdError adError) {
    }

    @Override
    public void onAdLoaded(Ad ad) {
    }

    @Override
    public void onAdClicked(Ad ad) {
    }

    @Override
    public void onLoggingImpression(Ad ad) {
    }
}
