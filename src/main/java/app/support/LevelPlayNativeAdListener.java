/*
 * Clears a LevelPlay native ad's slot in an entry's page when loading fails. The slot is the
 * ad_view_container found once under root, a successful load takes no action here, and the
 * activity and ad are only kept in fields.
 */
package app.support;

import com.prisalia.app.R;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.ironsource.mediationsdk.ads.nativead.LevelPlayNativeAd;

/** A LevelPlay native ad of an entry's page; without an ad its slot stays empty. */
public final class LevelPlayNativeAdListener implements com.ironsource.mediationsdk.ads.nativead.LevelPlayNativeAdListener {
    public final Activity activity;
    public final LevelPlayNativeAd nativeAd;
    public final ViewGroup container;
    public final View root;

    public LevelPlayNativeAdListener(Activity activity, LevelPlayNativeAd nativeAd, View root) {
        this.activity = activity;
        this.nativeAd = nativeAd;
        this.root = root;
        // root must hold a view with id ad_view_container, since onAdLoadFailed uses this
        // reference.
        this.container = root.findViewById(R.id.ad_view_container);
    }

    @Override
    public void onAdLoaded(LevelPlayNativeAd ad, Object adInfo) {
    }

    @Override
    public void onAdLoadFailed(LevelPlayNativeAd ad, String error) {
        // Emptying the slot leaves no placeholder showing when the ad does not arrive.
        container.removeAllViews();
    }
}
