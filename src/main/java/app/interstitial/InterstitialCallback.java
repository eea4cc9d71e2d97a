/*
 * Only the display and close of the ad reach the app, each as a named event sent through
 * AppHelper.signalEvent with the stored activity. A load that succeeds or fails triggers nothing.
 */
package app.interstitial;

import android.app.Activity;

import com.unity3d.mediation.LevelPlayAdError;
import com.unity3d.mediation.LevelPlayAdInfo;
import com.unity3d.mediation.interstitial.LevelPlayInterstitialAdListener;

import app.support.AppHelper;

/** Kind 4: the opened and closed events of a LevelPlay interstitial reach the screens through their preference keys. */
public final class InterstitialCallback implements LevelPlayInterstitialAdListener {
    public final int kind;
    public final Activity activity;

    public InterstitialCallback(int kind, Activity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void onAdLoaded(LevelPlayAdInfo adInfo) {
    }

    @Override
    public void onAdLoadFailed(LevelPlayAdError error) {
    }

    @Override
    public void onAdDisplayed(LevelPlayAdInfo adInfo) {
        // Sent when the ad becomes visible, so it comes before the close event.
        AppHelper.signalEvent(activity, "on_interstitial_ad_opened");
    }

    @Override
    public void onAdClosed(LevelPlayAdInfo adInfo) {
        AppHelper.signalEvent(activity, "on_interstitial_ad_closed");
    }
}
