/*
 * Hides a Meta rectangle's heading view when the ad fails to load. Every other callback leaves it
 * as it is, so after a successful load the heading stays visible.
 */
package app.support;

import android.view.View;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;

/** The placeholder heading of a Meta rectangle stays only while an ad is shown. */
public final class FacebookRectangleListener implements AdListener {
    public final View header;

    public FacebookRectangleListener(View header) {
        this.header = header;
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        header.setVisibility(View.GONE);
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
