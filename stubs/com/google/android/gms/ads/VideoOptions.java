/*
 * Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads), an ad service that is not
 * rebuilt here: no ad is ever served, every load answers "no fill" through the failure callback.
 */
package com.google.android.gms.ads;

public class VideoOptions {
    public static final class Builder {
        public Builder setStartMuted(boolean muted) {
            // The flag is dropped, unlike the real builder.
            return this;
        }

        public VideoOptions build() {
            return new VideoOptions();
        }
    }
}
