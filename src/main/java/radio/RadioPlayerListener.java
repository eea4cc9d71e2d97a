/*
 * As a listener on the player, copies each new stream title into the service and then refreshes
 * the notification and the playback broadcast that the radio screen follows. Any playback error
 * stops playback.
 */
package radio;

import androidx.media3.common.MediaMetadata;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;

import com.prisalia.app.util.radio.RadioService;

/** Keeps the service's state in step with the player: the stream's title as it plays, and errors. */
public final class RadioPlayerListener implements Player.Listener {
    public final RadioService service;

    public RadioPlayerListener(RadioService service) {
        this.service = service;
    }

    @Override
    public void onMediaMetadataChanged(MediaMetadata mediaMetadata) {
        // The track title wins over the station name. When both are absent or empty, the last
        // title, the notification and the broadcast all stay unchanged.
        CharSequence title = mediaMetadata.title != null ? mediaMetadata.title : mediaMetadata.station;
        if (title != null && title.length() > 0) {
            service.metadata = title.toString();
            service.updateNotification();
            service.broadcastPlaybackState();
        }
    }

    @Override
    public void onPlayerError(PlaybackException error) {
        service.stopPlayback();
    }
}
