/*
 * Stand-in for Play In-App Review (com.google.android.play:review), a Play Store service that is not
 * rebuilt here. There is no Play Store on this machine, so every request fails as it does on a
 * device without the official store: the task ends with a ReviewException, code -1.
 */
package com.google.android.play.core.review;

public class ReviewException extends Exception {
    private final int errorCode;

    public ReviewException(int errorCode) {
        super("Review Error(" + errorCode + "): Play Store app is either not installed or not the official version");
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
