/*
 * Builds and loads one AdMob banner. The task sets the unit id and a size chosen from the screen
 * width, puts the view into the container, attaches a listener tagged with the slot, and starts
 * the load.
 */
package app.support;

import android.app.Activity;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

/** Puts an AdMob banner into its container and loads it. */
public final class AdmobBannerTask implements Runnable {
    public final Activity activity;
    public final AdView adView;
    public final RelativeLayout container;
    public final String adId;
    public final boolean isBottom;

    public AdmobBannerTask(Activity activity, AdView adView, RelativeLayout container, String adId, boolean isBottom) {
        this.activity = activity;
        this.adView = adView;
        this.container = container;
        this.adId = adId;
        this.isBottom = isBottom;
    }

    @Override
    public void run() {
        adView.setAdUnitId(adId);
        // Screens at least 600dp wide on their shorter side get the large banner, e.g. a 720dp
        // tablet; phones get the standard one.
        adView.setAdSize(AppHelper.isLargeScreen(activity) ? AdSize.LARGE_BANNER : AdSize.BANNER);
        // Clearing first keeps one banner in the container and detaches this adView if an earlier
        // run added it.
        container.removeAllViews();
        container.addView(adView);
        adView.setAdListener(new AdmobAdListener(isBottom ? 0 : 1));
        adView.loadAd(new AdRequest.Builder().build());
    }
}
