/*
 * An AdMob listener that holds the activity of the entry page whose native ad it watches; it
 * overrides no events.
 */
package app.support;

import android.app.Activity;

import com.google.android.gms.ads.AdListener;

/** Load events of an entry page's AdMob native ad; NativeAdLoadedHandler places a loaded one. */
public final class AdmobNativeAdListener extends AdListener {
    public final Activity activity;

    public AdmobNativeAdListener(Activity activity) {
        this.activity = activity;
    }
}
