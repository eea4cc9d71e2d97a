/*
 * Stand-in for ironSource LevelPlay (com.unity3d.ads-mediation:mediation-sdk), an ad service that is not
 * rebuilt here: initialization reports failure and every load answers "no fill" through the failure
 * callback.
 */
package com.unity3d.mediation;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public final class LevelPlay {
    public enum AdFormat { BANNER, INTERSTITIAL, REWARDED, NATIVE_AD }

    /** The meta data set so far, as the SDK would send it at initialization. */
    public static final Map<String, String> metaData = new HashMap<>();

    public static void setMetaData(String key, String value) {
        metaData.put(key, value);
    }

    public static void init(Context context, LevelPlayInitRequest request, LevelPlayInitListener listener) {
        // Fails synchronously, inside init, with code 509; the real SDK reports its result
        // asynchronously.
        if (listener != null) listener.onInitFailed(new LevelPlayInitError(509, "No ad network in this build"));
    }
}
