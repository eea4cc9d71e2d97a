/*
 * Called from page JavaScript with each player state and error text. The call is handed to the
 * player activity's UI thread as FeedTaskRunnable kind 2, and is dropped once the activity is
 * collected, finishing or destroyed.
 */
package bridge;

import android.webkit.JavascriptInterface;

import java.lang.ref.WeakReference;

import app.entrydetail.FeedTaskRunnable;
import com.prisalia.app.ui.activities.youtube.YoutubePlayerFsActivity;

/**
 * The YouTube player page's bridge (window.MyJsInterface): each player state, or an error (state
 * -100 with its code), goes to FeedTaskRunnable kind 2 on the player screen's main thread.
 */
public final class PlayerJsInterface {
    /**
     * Weak, so a bridge still held by the WebView does not keep a closed activity alive.
     */
    public final WeakReference<YoutubePlayerFsActivity> activityRef;

    public PlayerJsInterface(YoutubePlayerFsActivity activity) {
        this.activityRef = new WeakReference<>(activity);
    }

    @JavascriptInterface
    public void notifyUI(int state, String errorMessage) {
        YoutubePlayerFsActivity activity = activityRef.get();
        if (activity == null || activity.isDestroyed() || activity.isFinishing()) return;
        // JavaScript interface methods run on a WebView background thread, so UI work has to be
        // posted to the main thread.
        activity.runOnUiThread(new FeedTaskRunnable(this, state, errorMessage, activity, 2));
    }
}
