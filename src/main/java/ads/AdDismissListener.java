/*
 * Handles the full-screen events of an interstitial. Once the ad is shown, the host's stored ad is
 * cleared through AdLoadCallback.set so it cannot be shown twice. The opened and closed events are
 * announced through AppHelper.signalEvent.
 */
package ads;

import android.app.Activity;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

import app.support.AppHelper;

/**
 * Full-screen events of a shown AdMob interstitial: the ad is used up once shown, and the opened
 * and closed events reach the screens through their preference keys. kind is the host as in
 * AdLoadCallback.
 */
public final class AdDismissListener extends FullScreenContentCallback {
    public final Object host;
    public final Activity activity;
    public final int kind;

    public AdDismissListener(Object host, Activity activity, int kind) {
        this.host = host;
        this.activity = activity;
        this.kind = kind;
    }

    public AdDismissListener(Object host, int kind) {
        // Only for hosts that are themselves the Activity; any other host makes this cast throw
        // ClassCastException.
        this(host, (Activity) host, kind);
    }

    @Override
    public void onAdShowedFullScreenContent() {
        new AdLoadCallback(host, kind).set(null);
        AppHelper.signalEvent(activity, "on_interstitial_ad_opened");
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        AppHelper.signalEvent(activity, "on_interstitial_ad_closed");
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError error) {
        // A failed show is reported as closed, just like a dismissal.
        AppHelper.signalEvent(activity, "on_interstitial_ad_closed");
    }
}
