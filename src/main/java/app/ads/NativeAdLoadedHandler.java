/*
 * Puts a newly loaded AdMob native ad into the entry detail fragment's ad container. It inflates
 * the native ad layout, binds the ad's assets through AdBannerHelper and replaces whatever the
 * container held. The fragment keeps the ad in its nativeAd field.
 */
package app.ads;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.prisalia.app.R;

import app.entrydetail.EntryDetailFragment;
import app.support.AdBannerHelper;

/** Kind 3: a loaded AdMob native ad is bound to the native ad layout and shown in the entry page's ad_view_container. */
public final class NativeAdLoadedHandler implements NativeAd.OnNativeAdLoadedListener {
    public final EntryDetailFragment fragment;
    public final Activity activity;
    public final ViewGroup container;
    public final View root;
    public final int kind;

    public NativeAdLoadedHandler(EntryDetailFragment fragment, Activity activity, View root, int kind) {
        this.fragment = fragment;
        this.activity = activity;
        this.root = root;
        // The container is looked up once, at construction, so root must already contain
        // ad_view_container.
        this.container = root.findViewById(R.id.ad_view_container);
        this.kind = kind;
    }

    @Override
    public void onNativeAdLoaded(NativeAd ad) {
        // An ad that arrives after the fragment left its activity, or after the activity was
        // destroyed, is destroyed at once instead of being stored or shown.
        if (!fragment.isAdded() || activity.isDestroyed()) {
            ad.destroy();
            return;
        }
        fragment.nativeAd = ad;
        NativeAdView adView = (NativeAdView) LayoutInflater.from(activity).inflate(R.layout.item_native_ad, container, false);
        AdBannerHelper.bindNativeAd(ad, adView);
        container.removeAllViews();
        container.addView(adView);
    }
}
