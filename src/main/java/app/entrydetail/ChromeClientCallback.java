/*
 * Switches the host activity to sensor landscape when web video enters full screen, and back to
 * unspecified orientation when it leaves.
 */
package app.entrydetail;

import android.app.Activity;
import android.content.pm.ActivityInfo;

import androidx.fragment.app.Fragment;

/**
 * Full-screen video of a web view: kind 0 (an entry's page, owner a fragment) and the YouTube
 * player (owner an activity) turn the screen to landscape while the video plays full screen.
 */
public class ChromeClientCallback {
    public final int kind;
    public final Object owner;

    public ChromeClientCallback(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    public void onFullscreenChanged(boolean fullscreen) {
        // The owner may be a fragment or an activity. A fragment with no activity, or an owner of
        // any other type, makes the call do nothing.
        Activity activity = owner instanceof Fragment ? ((Fragment) owner).getActivity() : owner instanceof Activity ? (Activity) owner : null;
        if (activity == null) return;
        activity.setRequestedOrientation(fullscreen
                ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }
}
