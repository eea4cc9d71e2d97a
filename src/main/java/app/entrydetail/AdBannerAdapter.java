/*
 * Supplies the wrapper layout that holds each banner AdView for the admobadapter wrapping
 * strategy, and picks that layout by kind. getAdViewWrapper inflates the wrapper,
 * addAdViewToWrapper puts the AdView inside it, and recycleAdViewWrapper takes it back out. All
 * three calls must use the same kind. Kinds 0 and 1 inflate entry_details_ad_banner and work on
 * its inner R.id.adContainer view, while every other kind inflates frag_adbanner and uses the
 * wrapper itself.
 */
package app.entrydetail;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prisalia.app.R;
import com.clockbyte.admobadapter.bannerads.BannerAdViewWrappingStrategyBase;
import com.google.android.gms.ads.AdView;

public final class AdBannerAdapter extends BannerAdViewWrappingStrategyBase {
    /**
     * Set once in the constructor; it decides which layout each of the three overrides inflates
     * and which view receives or loses the AdView.
     */
    public final int kind;

    public AdBannerAdapter(int kind) {
        super();
        this.kind = kind;
    }

    @Override
    protected final void addAdViewToWrapper(ViewGroup adContainer, AdView adView) {
        switch (this.kind) {
            case 0:
                // adContainer must come from getAdViewWrapper with the same kind. Otherwise
                // findViewById can return null and addView throws.
                ViewGroup frameLayout = (ViewGroup) adContainer.findViewById(R.id.adContainer);
                frameLayout.addView(adView);
                return;
            case 1:
                ViewGroup bannerLayout = (ViewGroup) adContainer.findViewById(R.id.adContainer);
                bannerLayout.addView(adView);
                return;
            default:
                // Any kind other than 0 or 1 adds the AdView straight to the wrapper, which
                // matches the frag_adbanner root that getAdViewWrapper returns for those kinds.
                adContainer.addView(adView);
        }
    }

    @Override
    protected final ViewGroup getAdViewWrapper(ViewGroup parent) {
        switch (this.kind) {
            case 0:
                // The layout is inflated with attachToRoot false, so parent only supplies the
                // context and layout params, and the caller decides where the wrapper is attached.
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.entry_details_ad_banner, parent, false);
                return (ViewGroup) view;
            case 1:
                View view2 = LayoutInflater.from(parent.getContext()).inflate(R.layout.entry_details_ad_banner, parent, false);
                return (ViewGroup) view2;
            default:
                View view3 = LayoutInflater.from(parent.getContext()).inflate(R.layout.frag_adbanner, parent, false);
                return (ViewGroup) view3;
        }
    }

    @Override
    protected final void recycleAdViewWrapper(ViewGroup adContainer) {
        ViewGroup frameLayout;
        View childAt;
        // Removes the first AdView found in the container
        switch (this.kind) {
            case 0:
                frameLayout = (ViewGroup) adContainer.findViewById(R.id.adContainer);
                for (int i = 0; i < frameLayout.getChildCount(); i++) {
                    childAt = frameLayout.getChildAt(i);
                    if (childAt instanceof AdView) {
                        // Only the first AdView is removed, and returning at once means the loop
                        // never reads indexes that the removal has shifted.
                        frameLayout.removeViewAt(i);
                        return;
                    }
                }
                return;
            case 1:
                frameLayout = (ViewGroup) adContainer.findViewById(R.id.adContainer);
                for (int i = 0; i < frameLayout.getChildCount(); i++) {
                    childAt = frameLayout.getChildAt(i);
                    if (childAt instanceof AdView) {
                        frameLayout.removeViewAt(i);
                        return;
                    }
                }
                return;
            default:
                // For the default kinds only the wrapper's direct children are searched, because
                // that is where the AdView was added; if none is an AdView, nothing changes.
                for (int i = 0; i < adContainer.getChildCount(); i++) {
                    childAt = adContainer.getChildAt(i);
                    if (childAt instanceof AdView) {
                        adContainer.removeViewAt(i);
                        return;
                    }
                }
                return;
        }
    }
}
