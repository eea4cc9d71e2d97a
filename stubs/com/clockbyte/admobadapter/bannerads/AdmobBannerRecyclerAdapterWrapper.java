/*
 * Stand-in for AdmobBannerRecyclerAdapterWrapper, the banner-ad list wrapper of the AdMob list adapter library
 * (com.github.clockbyte:admobadapter), an ad library that no registry serves: it shows the wrapped list with no ads.
 */
package com.clockbyte.admobadapter.bannerads;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.clockbyte.admobadapter.AdapterWrapperBase;
import com.google.android.gms.ads.AdSize;

public class AdmobBannerRecyclerAdapterWrapper extends AdapterWrapperBase {
    @SuppressWarnings("rawtypes")
    AdmobBannerRecyclerAdapterWrapper(RecyclerView.Adapter adapter) {
        super(adapter);
    }

    public static Builder builder(Context context) {
        return new Builder();
    }

    /**
     * Empty in this stub; the library resumes and pauses its banner AdViews.
     */
    public void resumeAll() {
    }

    public void pauseAll() {
    }

    public static final class Builder extends BuilderBase<Builder> {
        public Builder setSingleAdSize(AdSize size) {
            return this;
        }

        public Builder setTestDeviceIds(String[] ids) {
            return this;
        }

        public Builder setAdViewWrappingStrategy(BannerAdViewWrappingStrategyBase strategy) {
            return this;
        }

        public AdmobBannerRecyclerAdapterWrapper build() {
            return new AdmobBannerRecyclerAdapterWrapper(adapter);
        }
    }
}
