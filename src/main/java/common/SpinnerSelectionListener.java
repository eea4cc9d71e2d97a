/*
 * Compares the station at the picked position with the activity's current one. On a change it
 * records the new station, switches the stream only when the service exists and is playing, and
 * refreshes the now-playing display.
 */
package common;

import android.view.View;
import android.widget.AdapterView;

import com.prisalia.app.ui.activities.radio.RadioPlayerActivity;

import radio.RadioStation;

/** Kind 3: a station picked in the radio screen's list becomes the selected one; playing it is the play button's job. */
public final class SpinnerSelectionListener implements AdapterView.OnItemSelectedListener {
    public final int kind;
    public final RadioPlayerActivity activity;

    public SpinnerSelectionListener(int kind, RadioPlayerActivity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        RadioStation station = (RadioStation) activity.stations.get(position);
        // This is a reference comparison, so re-reporting the station already selected, as a
        // spinner does when it is first set up, changes nothing.
        if (station == activity.selectedStation) return;
        activity.selectedStation = station;
        boolean playing = activity.radioService != null && activity.radioService.isPlaying;
        if (playing) activity.radioService.playStation(station);
        activity.updateNowPlaying(station, playing, "Streaming");
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
