/*
 * Hides the header view when a rectangle ad fails to load. A successful load changes nothing.
 */
package app.rectangle;

import android.view.View;

import com.unity3d.mediation.LevelPlayAdError;
import com.unity3d.mediation.LevelPlayAdInfo;
import com.unity3d.mediation.banner.LevelPlayBannerAdViewListener;

/** Kind 4: the placeholder heading of a LevelPlay rectangle stays only while an ad is shown. */
public final class RectangleCallback implements LevelPlayBannerAdViewListener {
    public final int kind;
    public final View header;

    public RectangleCallback(int kind, View header) {
        this.kind = kind;
        this.header = header;
    }

    @Override
    public void onAdLoaded(LevelPlayAdInfo adInfo) {
    }

    @Override
    public void onAdLoadFailed(LevelPlayAdError error) {
        header.setVisibility(View.GONE);
    }
}
