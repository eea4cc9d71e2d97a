/*
 * All three views share one toggle. A tap stops the service if it is playing the selected station
 * and plays that station otherwise, then refreshes the now-playing display from the service's
 * updated state.
 */
package handlers;

import android.view.View;

import com.prisalia.app.ui.activities.radio.RadioPlayerActivity;

/** The radio screen's art (0), title (1) and play button (2) all start or stop the selected station. */
public final class ClickHandler implements View.OnClickListener {
    public final RadioPlayerActivity activity;
    public final int kind;

    public ClickHandler(RadioPlayerActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        // Taps do nothing until the service is bound and a station has been picked.
        if (activity.radioService == null || activity.selectedStation == null) return;
        // The station is compared by equals, that is, by stream URL, so a separately loaded copy
        // of the playing station still counts as playing.
        if (activity.radioService.isPlaying && activity.selectedStation.equals(activity.radioService.currentStation)) {
            activity.radioService.stopPlayback();
        } else {
            activity.radioService.playStation(activity.selectedStation);
        }
        activity.updateNowPlaying(activity.selectedStation, activity.radioService.isPlaying, activity.radioService.metadata);
    }
}
