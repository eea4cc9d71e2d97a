/*
 * Hides an AdMob rectangle's heading when the ad fails to load. A loaded ad leaves the heading
 * visible.
 */
package app.support;

import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

/** Kind 0: the placeholder heading of an AdMob rectangle stays only while an ad is shown. */
public final class RectangleAdListener extends AdListener {
    public final int kind;
    public final View header;

    public RectangleAdListener(int kind, View header) {
        this.kind = kind;
        this.header = header;
    }

    @Override
    public void onAdFailedToLoad(LoadAdError error) {
        header.setVisibility(View.GONE);
    }
}
