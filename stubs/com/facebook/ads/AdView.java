/*
 * Stand-in for Meta Audience Network (com.facebook.android:audience-network-sdk), an ad service that is
 * not rebuilt here: no ad is ever served, every load answers "no fill" through onError.
 */
package com.facebook.ads;

import android.content.Context;
import android.widget.RelativeLayout;

public class AdView extends RelativeLayout implements Ad {
    private final String placementId;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        this.placementId = placementId;
    }

    @Override
    public String getPlacementId() {
        return placementId;
    }

    public AdViewLoadConfigBuilder buildLoadAdConfig() {
        return new AdViewLoadConfigBuilder();
    }

    public void loadAd(AdViewLoadConfig config) {
        // Calls onError with NO_FILL at once, inside loadAd, and the size passed to the
        // constructor is dropped; the real view requests an ad over the network and answers later.
        if (config != null && config.listener != null) config.listener.onError(this, AdError.NO_FILL);
    }

    @Override
    public void destroy() {
    }

    public static final class AdViewLoadConfig {
        final AdListener listener;

        AdViewLoadConfig(AdListener listener) {
            this.listener = listener;
        }
    }

    public static final class AdViewLoadConfigBuilder {
        private AdListener listener;

        public AdViewLoadConfigBuilder withAdListener(AdListener listener) {
            this.listener = listener;
            return this;
        }

        public AdViewLoadConfig build() {
            return new AdViewLoadConfig(listener);
        }
    }
}
