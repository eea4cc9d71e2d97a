/*
 * On each broadcast, reads the station and playing state from the activity's bound service and the
 * stream title from the intent's extra, then refreshes the screen. A broadcast that arrives before
 * the service is bound is ignored.
 */
package radio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.prisalia.app.ui.activities.radio.RadioPlayerActivity;
import com.prisalia.app.util.radio.RadioService;

/** The radio screen follows the service's playback broadcasts: station, state and stream title. */
public final class PlaybackReceiver extends BroadcastReceiver {
    public final RadioPlayerActivity activity;

    public PlaybackReceiver(RadioPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        RadioService service = activity.radioService;
        if (service == null) return;
        activity.updateNowPlaying(service.currentStation, service.isPlaying, intent.getStringExtra(RadioService.EXTRA_METADATA));
    }
}
