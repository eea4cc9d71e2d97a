/*
 * Stores the outcome of LevelPlay initialization as the boolean preference
 * on_ironSource_initialized: true on success, false on failure.
 */
package ads;

import android.app.Activity;

import com.unity3d.mediation.LevelPlayConfiguration;
import com.unity3d.mediation.LevelPlayInitError;
import com.unity3d.mediation.LevelPlayInitListener;

import app.support.AppHelper;

/** Records whether LevelPlay started; screens load its ads only after on_ironSource_initialized. */
public final class AdsInitListener implements LevelPlayInitListener {
    public final Activity activity;

    public AdsInitListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onInitFailed(LevelPlayInitError error) {
        // Writing false on failure also replaces a true left from an earlier successful start.
        AppHelper.getPrefs(activity).edit().putBoolean("on_ironSource_initialized", false).apply();
    }

    @Override
    public void onInitSuccess(LevelPlayConfiguration configuration) {
        AppHelper.getPrefs(activity).edit().putBoolean("on_ironSource_initialized", true).apply();
    }
}
