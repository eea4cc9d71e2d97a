/*
 * Shows a LevelPlay banner's container when an ad loads and hides it when loading fails, so the
 * space is visible only while it holds an ad.
 */
package app.support;

import android.view.View;

import com.unity3d.mediation.LevelPlayAdError;
import com.unity3d.mediation.LevelPlayAdInfo;
import com.unity3d.mediation.banner.LevelPlayBannerAdViewListener;

/** Kind 4: a LevelPlay banner's container shows only while it holds a loaded ad. */
public final class ContainerBannerListener implements LevelPlayBannerAdViewListener {
    public final int kind;
    public final View container;

    public ContainerBannerListener(int kind, View container) {
        this.kind = kind;
        this.container = container;
    }

    @Override
    public void onAdLoaded(LevelPlayAdInfo adInfo) {
        container.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAdLoadFailed(LevelPlayAdError error) {
        // GONE rather than INVISIBLE, so the empty container takes no space in the layout.
        container.setVisibility(View.GONE);
    }
}
