/*
 * Reacts to focus changes only once the service has a player, by lowering, restoring or stopping
 * its playback.
 */
package radio;

import android.media.AudioManager;

import com.prisalia.app.util.radio.RadioService;

/** Audio focus: a permanent loss stops the radio, a transient one lowers it, and a gain restores it. */
public final class RadioFocusListener implements AudioManager.OnAudioFocusChangeListener {
    public final RadioService service;

    public RadioFocusListener(RadioService service) {
        this.service = service;
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        if (service.player == null) return;
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_LOSS:
                // Only a playing service is stopped, so a permanent loss while stopped changes
                // nothing.
                if (service.isPlaying) service.stopPlayback();
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                // Playback continues at a fifth of the volume, so 1.0 becomes 0.2. Because
                // service.volume itself is left unchanged, the gain case can restore it.
                service.player.setVolume(service.volume * 0.2f);
                break;
            case AudioManager.AUDIOFOCUS_GAIN:
                service.player.setVolume(service.volume);
                break;
            default:
        }
    }
}
