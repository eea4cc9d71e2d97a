/*
 * Passes a Meta interstitial's displayed and dismissed callbacks to AppHelper.signalEvent under
 * the opened and closed keys, so screens can tell when the ad covers them and when it goes away.
 * Errors, loads, clicks and impressions are ignored.
 */
package app.support;

import android.content.Context;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;

/** The opened and closed events of a Meta interstitial reach the screens through their preference keys. */
public final class FacebookInterstitialListener implements InterstitialAdListener {
    public final Context context;

    public FacebookInterstitialListener(Context context) {
        this.context = context;
    }

    @Override
    public void onInterstitialDisplayed(Ad ad) {
        // Called when the interstitial covers the screen, and paired with the closed signal sent
        // on dismissal.
        AppHelper.signalEvent(context, "on_interstitial_ad_opened");
    }

    @Override
    public void onInterstitialDismissed(Ad ad) {
        AppHelper.signalEvent(context, "on_interstitial_ad_closed");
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
