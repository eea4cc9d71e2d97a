/*
 * An AdMob listener tagged with its banner slot; it overrides no events, so load outcomes change
 * nothing.
 */
package app.support;

import com.google.android.gms.ads.AdListener;

/** AdMob banner events; kind 0 is a bottom banner, 1 a top one. Nothing changes when no ad comes. */
public final class AdmobAdListener extends AdListener {
    public final int kind;

    public AdmobAdListener(int kind) {
        this.kind = kind;
    }
}
