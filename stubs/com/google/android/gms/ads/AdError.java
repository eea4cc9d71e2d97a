/*
 * Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads), an ad service that is not
 * rebuilt here: no ad is ever served, every load answers "no fill" through the failure callback.
 */
package com.google.android.gms.ads;

public class AdError {
    private final int code;
    private final String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return code + ": " + message;
    }
}
