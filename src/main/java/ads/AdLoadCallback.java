/*
 * Stores the result of an interstitial load into the field of the host activity that kind selects:
 * the loaded ad, or null when the load fails. AdDismissListener reuses set with null to drop an ad
 * once it has been shown.
 */
package ads;

import android.content.Context;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.prisalia.app.ui.activities.MainActivity;
import com.prisalia.app.ui.activities.MyWebViewActivity;
import com.prisalia.app.ui.activities.feed.EntryDetailActivity;
import com.prisalia.app.ui.activities.youtube.YoutubePlayerFsActivity;

/**
 * Keeps a loaded AdMob interstitial on the screen that asked for it; kind tells the host: 0 entry
 * detail, 1 main, 2 web view, 3 YouTube player, 4 entry pager. A failed load leaves the host without one.
 */
public final class AdLoadCallback extends InterstitialAdLoadCallback {
    public final Object host;
    public final Context context;
    public final int kind;

    public AdLoadCallback(Object host, Context context, int kind) {
        this.host = host;
        this.context = context;
        this.kind = kind;
    }

    public AdLoadCallback(Object host, int kind) {
        // The context stays null, and set never reads it.
        this(host, null, kind);
    }

    @Override
    public void onAdLoaded(@NonNull InterstitialAd ad) {
        set(ad);
    }

    @Override
    public void onAdFailedToLoad(@NonNull LoadAdError error) {
        set(null);
    }

    /**
     * kind must match the host's class, or the cast throws ClassCastException. Any kind other than
     * 0, 1, 2 and 4, including 3, treats the host as the YouTube player activity. Example: kind 4
     * with an EntryDetailsActivity host writes that activity's admobInterstitial.
     */
    void set(InterstitialAd ad) {
        switch (kind) {
            case 0:
                ((EntryDetailActivity) host).admobInterstitial = ad;
                break;
            case 1:
                ((MainActivity) host).adMobInterstitial = ad;
                break;
            case 2:
                ((MyWebViewActivity) host).admobInterstitialAd = ad;
                break;
            case 4:
                ((com.prisalia.app.ui.activities.feed.EntryDetailsActivity) host).admobInterstitial = ad;
                break;
            default:
                ((YoutubePlayerFsActivity) host).admobInterstitial = ad;
        }
    }
}
