/*
 * Stand-in for ironSource LevelPlay (com.unity3d.ads-mediation:mediation-sdk), an ad service that is not
 * rebuilt here: initialization reports failure and every load answers "no fill" through the failure
 * callback.
 */
package com.unity3d.mediation;

public class LevelPlayAdError {
    public static final int NO_FILL = 509;
    private final String adUnitId;
    private final int errorCode;
    private final String errorMessage;

    public LevelPlayAdError(String adUnitId, int errorCode, String errorMessage) {
        this.adUnitId = adUnitId;
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
