/*
 * Runs a deferred action on the entry pager activity, either reloading both banners or finishing
 * the screen, and does nothing if the activity is already ending.
 */
package details;

import com.prisalia.app.ui.activities.feed.EntryDetailsActivity;

/** Kind 0 puts the entry pager's banners back after ads were hidden; kind 1 closes it once its interstitial is gone. */
public final class DetailRunnable implements Runnable {
    public final EntryDetailsActivity activity;
    public final int kind;

    public DetailRunnable(EntryDetailsActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void run() {
        // When this runs late, the guard keeps it from loading ads into, or finishing, an activity
        // that is already finishing or destroyed.
        if (activity.isDestroyed() || activity.isFinishing()) return;
        if (kind == 0) {
            activity.loadTopBannerAd();
            activity.loadBannerAd();
        } else {
            activity.finish();
        }
    }
}
