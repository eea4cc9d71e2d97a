/*
 * Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads), an ad service that is not
 * rebuilt here: no ad is ever served, every load answers "no fill" through the failure callback.
 */
package com.google.android.gms.ads;

public class AdRequest {
    public static final int ERROR_CODE_NO_FILL = 3;

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
