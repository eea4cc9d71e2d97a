/*
 * Stand-in for Meta Audience Network's AudienceNetworkAds (com.facebook.android:audience-network-sdk), an ad
 * service that is not rebuilt here. Start-up always completes without an ad network behind it.
 */
package com.facebook.ads;

import android.content.Context;

public final class AudienceNetworkAds {
    private static boolean initialized;

    public interface InitListener {
        void onInitialized(InitResult result);
    }

    public static final class InitResult {
        public boolean isSuccess() {
            // Always false here, though initialize still sets isInitialized to true; in the real
            // SDK this reports whether start-up succeeded.
            return false;
        }

        public String getMessage() {
            return "Audience Network stand-in: no ad network";
        }
    }

    public static final class InitSettingsBuilder {
        private InitListener listener;

        public InitSettingsBuilder withInitListener(InitListener listener) {
            this.listener = listener;
            return this;
        }

        public void initialize() {
            initialized = true;
            if (listener != null) listener.onInitialized(new InitResult());
        }
    }

    public static boolean isInitialized(Context context) {
        return initialized;
    }

    public static InitSettingsBuilder buildInitSettings(Context context) {
        return new InitSettingsBuilder();
    }
}
