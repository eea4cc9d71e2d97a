/*
 * Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads), an ad service that is not
 * rebuilt here: no ad is ever served, every load answers "no fill" through the failure callback.
 */
package com.google.android.gms.ads;

public class RequestConfiguration {
    public static final int TAG_FOR_CHILD_DIRECTED_TREATMENT_FALSE = 0;
    public static final int TAG_FOR_UNDER_AGE_OF_CONSENT_FALSE = 0;
    public static final String MAX_AD_CONTENT_RATING_MA = "MA";

    public static final class Builder {
        /**
         * These setters discard their values, so the built configuration carries none of them,
         * unlike the real builder.
         */
        public Builder setTagForChildDirectedTreatment(int tag) {
            return this;
        }

        public Builder setTagForUnderAgeOfConsent(int tag) {
            return this;
        }

        public Builder setMaxAdContentRating(String rating) {
            return this;
        }

        public RequestConfiguration build() {
            return new RequestConfiguration();
        }
    }
}
