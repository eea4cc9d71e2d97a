/*
 * Clears a Meta native ad's slot in an entry's page when the ad fails. The slot is the
 * ad_view_container found once under root. Load, media, click and impression callbacks take no
 * action, and the activity and NativeAd are only kept in fields.
 */
package app.support;

import com.prisalia.app.R;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;

/** A Meta native ad of an entry's page; without an ad its slot stays empty. */
public final class FacebookNativeAdListener implements NativeAdListener {
    public final Activity activity;
    public final NativeAd nativeAd;
    public final ViewGroup container;
    public final View root;

    public FacebookNativeAdListener(Activity activity, NativeAd nativeAd, View root) {
        this.activity = activity;
        this.nativeAd = nativeAd;
        this.root = root;
        // root must contain a view with id ad_view_container; the lookup happens once, here, and
        // onError uses that reference.
        this.container = root.findViewById(R.id.ad_view_container);
    }

    @Override
    public void onMediaDownloaded(Ad ad) {
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        // Removing every child leaves no placeholder or stale view in the slot when no ad arrives.
        container.removeAllViews();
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
