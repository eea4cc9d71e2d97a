/*
 * Binds the radio screen to its service. On connection it stores the service from the RadioBinder,
 * marks the screen bound, takes the station the service is playing when there is one, and
 * refreshes the now-playing display. On disconnection it clears both fields.
 */
package binding;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.prisalia.app.ui.activities.radio.RadioPlayerActivity;

import radio.RadioBinder;

/** Kind 1: the radio screen gets the bound RadioService and shows what it plays. */
public final class ServiceConnectionListener implements ServiceConnection {
    public final int kind;
    public final RadioPlayerActivity activity;

    public ServiceConnectionListener(int kind, RadioPlayerActivity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        // The binder must be a RadioBinder, or the cast throws ClassCastException.
        activity.radioService = ((RadioBinder) binder).getService();
        activity.serviceBound = true;
        if (activity.radioService.currentStation != null) {
            // When the service plays nothing, the screen keeps the station it had already
            // selected.
            activity.selectedStation = activity.radioService.currentStation;
        }
        activity.updateNowPlaying(activity.selectedStation, activity.radioService.isPlaying, activity.radioService.metadata);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        activity.serviceBound = false;
        // Clearing the reference keeps the screen from calling into a service that is gone.
        activity.radioService = null;
    }
}
