/*
 * Logs the Audience Network start-up result message under the "AudienceNetworkAds" tag once the
 * SDK reports that initialization has finished.
 */
package callbacks;

import android.util.Log;

import com.facebook.ads.AudienceNetworkAds;

/**
 * Receives the end of the Meta Audience Network start-up that MyApplication begins, and logs it.
 */
public class AdsInitListener implements AudienceNetworkAds.InitListener {

    @Override
    public void onInitialized(AudienceNetworkAds.InitResult result) {
        Log.d("AudienceNetworkAds", result.getMessage());
    }
}
