/*
 * Runs a radio stream in a started and bound service, with one ExoPlayer playing one station at a
 * time. Commands arrive either as intent actions in onStartCommand, from the notification buttons
 * and the mini-player, or as direct calls through the binder. Those commands all go through
 * playStation and stopPlayback. Both methods update the shared fields (currentStation, metadata,
 * isPlaying, audioFocusRequest) and then call updateNotification and broadcastPlaybackState.
 * updateNotification needs currentStation to be set, so playStation assigns it before reposting.
 * The player is built in onCreate and released in onDestroy, so no playback method works after
 * teardown.
 */
package com.prisalia.app.util.radio;












import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;
import android.util.Pair;
import android.view.Surface;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.prisalia.app.R;
import com.prisalia.app.ui.activities.radio.RadioPlayerActivity;


import radio.RadioBinder;
import radio.RadioFocusListener;
import radio.RadioPlayerListener;
import radio.RadioStation;

import app.utils.AppUtils;
import prefs.SharedPrefsNames;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;
import androidx.media3.common.MediaItem;
import androidx.media3.exoplayer.ExoPlayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * RadioService – background radio playback built on an ExoPlayer instance ({@link ExoPlayer}).
 *
 * <p>Communication with {@link RadioPlayerActivity}:
 * <ul>
 *   <li>Activity → Service  : {@link Intent} commands via action strings, or direct Binder method calls.
 *   <li>Service → Activity  : {@link LocalBroadcastManager} broadcasts (metadata updates
 *       and playback-state changes).
 * </ul>
 */
public class RadioService extends Service {

    // ── Intent actions sent by the bottom-nav mini-player and the notification ──────
    /** Toggle play / stop. */
    public static final String ACTION_PLAY_STOP = "PLAY_STOP";

    /** Skip to the next station in the list. */
    public static final String ACTION_NEXT = "NEXT";

    /** Skip to the previous station in the list. */
    public static final String ACTION_PREVIOUS = "PREVIOUS";

    // ── Sent when the notification is dismissed
    public static final String ACTION_NOTIFICATION_DELETED = "NOTIFICATION_DELETED";

    /** Local broadcast action carrying metadata / state updates to the activity. */
    public static final String ACTION_PLAYBACK_STATE_CHANGED =
            "com.example.app.PLAYBACK_STATE_CHANGED";

    /**
     * Key of the only extra in the local broadcast, which holds the current metadata text.
     */
    public static final String EXTRA_METADATA = "extra_metadata";

    /**
     * Used both when creating the channel and when building every notification, so the two must
     * stay equal.
     */
    private static final String CHANNEL_ID = "radio_channel";
    /**
     * Each post reuses this id, so startForeground replaces the single notification instead of
     * adding another.
     */
    private static final int NOTIFICATION_ID = 10101;

    // ── ExoPlayer — single source of truth for all audio output ────────────────────
    public ExoPlayer player;

    // ── Binder returned to bound callers ───────────────────────────────────────────
    public final RadioBinder binder = new RadioBinder(this);

    // ── AudioManager for explicit audio focus handling ─────────────────────────────
    public AudioManager audioManager;
    /** Focus request held on API 26+. */
    public AudioFocusRequest audioFocusRequest;

    // ── Mutable playback state tracked in the service itself ───────────────────────
    public RadioStation currentStation;
    /**
     * playStation resets this to "Streaming" and stopPlayback sets it to "". The notification
     * shows "Streaming" whenever it is empty.
     */
    public String metadata = "Streaming";
    /**
     * playStation sets this true as soon as playback is requested, before any buffering finishes.
     * It decides the Play/Stop button, whether the notification is ongoing, and what
     * ACTION_PLAY_STOP does.
     */
    public boolean isPlaying = false;
    /**
     * The code here only ever sets this to false.
     */
    public boolean paused = false;
    /** Volume applied to the player whenever playback starts. */
    public float volume = 1.0f;

    // ── Audio-focus change listener ─────────────────────────────────────────────────
    public final RadioFocusListener audioFocusListener = new RadioFocusListener(this);

    // ══════════════════════════════════════════════════════════════════════════════
    // SERVICE LIFECYCLE
    // ══════════════════════════════════════════════════════════════════════════════

    @Override
    public final void onCreate() {
        // The focus methods use audioManager, so it must exist before any command reaches
        // playStation or stopPlayback.
        super.onCreate();
        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);

        // Build the ExoPlayer instance; the builder may only be used once
        this.player = new ExoPlayer.Builder(this).build();
        // The stored volume starts as the new player's own volume, so the first playStation leaves
        // the level unchanged.
        volume = this.player.getVolume();

        // Register a listener to react to ExoPlayer state changes and track live metadata
        ExoPlayer exoPlayer = this.player;
        // The listener gets this service itself, so it can read and change the public fields
        // above.
        RadioPlayerListener playerListener = new RadioPlayerListener(this);
        exoPlayer.addListener(playerListener);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Focus is given up by the same API path that playStation used to request it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (audioFocusRequest != null) {
                // Clearing the field keeps a second abandon from running on the same request.
                audioManager.abandonAudioFocusRequest(audioFocusRequest);
                audioFocusRequest = null;
            }
        } else {
            // Below API 26 the abandon call is made with the listener alone, whether or not focus
            // was ever requested.
            audioManager.abandonAudioFocus(audioFocusListener);
        }

        // Release the player
        this.player.release();

        // Cancel the foreground notification on service teardown (e.g. system kill)
        stopForeground(true);
    }

    /**
     * The same binder instance is returned to every client that binds.
     */
    @Override
    public final IBinder onBind(Intent intent) {
        return binder; // Return binder so RadioPlayerActivity can call methods directly
    }

    /**
     * Called every time a command is sent via the mini-player buttons or notification
     * actions. Returns {@link #START_STICKY} so the OS restarts the service if it is
     * killed under memory pressure.
     */
    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent, as after a START_STICKY restart, is treated as having no action and
        // changes nothing.
        String action = intent != null ? intent.getAction() : null;
        if (action != null) {
            switch (action) {
                case ACTION_NOTIFICATION_DELETED -> {
                    // Swiping the notification away while playing reposts it at once. While
                    // stopped, the dismissal is accepted.
                    if (isPlaying) updateNotification();
                }
                case ACTION_PREVIOUS -> {
                    ArrayList<RadioStation> stations = AppUtils.loadRadioStations(this);
                    // After a restart currentStation is null again, so Previous and Next do
                    // nothing until some station has been played.
                    if (currentStation == null || stations.isEmpty()) break;
                    // indexOf compares with RadioStation.equals and returns -1 when the station is
                    // not in the freshly loaded list. Previous then falls to the last entry.
                    int idx = stations.indexOf(currentStation);
                    // Wrap around: if at index 0, go to the last station
                    int prevIdx = idx <= 0 ? stations.size() - 1 : idx - 1;
                    playStation(stations.get(prevIdx));
                }
                case ACTION_NEXT -> {
                    ArrayList<RadioStation> stations = AppUtils.loadRadioStations(this);
                    // Same guard as Previous: with no current station or an empty list, break
                    // leaves the switch without playing.
                    if (currentStation == null || stations.isEmpty()) break;
                    // With 5 stations, index 4 gives 0 and index 2 gives 3. An index of -1
                    // (station not found) gives 0, the first station.
                    int idx = stations.indexOf(currentStation);
                    // Wrap around: if at last index, go to 0
                    int nextIdx = idx >= stations.size() - 1 ? 0 : idx + 1;
                    playStation(stations.get(nextIdx));
                }
                case ACTION_PLAY_STOP -> {
                    // When stopped with no station remembered, the button does nothing.
                    if (isPlaying) stopPlayback();
                    else if (currentStation != null) playStation(currentStation);
                }
                default -> {}
            }
        }
        // The system recreates the service after a kill but calls onStartCommand with a null
        // intent, which the null check above handles.
        return START_STICKY;
    }

    /**
     * Called when the user swipes the host app out of the recent-apps list.
     * Stops playback and tears the service down cleanly.
     */
    @Override
    public final void onTaskRemoved(Intent rootIntent) {
        // Stopping first releases audio focus and tells listeners before stopSelf leads to
        // onDestroy, which releases the player.
        stopPlayback();
        stopSelf();
        super.onTaskRemoved(rootIntent);
    }

    // ══════════════════════════════════════════════════════════════════════════════
    // PLAYBACK CONTROL  (called by RadioPlayerActivity via Binder, or by this service)
    // ══════════════════════════════════════════════════════════════════════════════

    /**
     * Starts playback of the given {@link RadioStation}.
     *
     * <p>Requests {@code AUDIOFOCUS_GAIN} (through an {@link AudioFocusRequest} on API 26+,
     * the deprecated {@link AudioManager#requestAudioFocus} below that). Nothing happens
     * unless focus is granted.
     *
     * <p>The ExoPlayer media source is built fresh from the station URL on each call and
     * replaces the player's whole playlist.
     *
     * @param station The station to start streaming.
     */
    public final void playStation(RadioStation station) {
        // A null station returns before any focus request, so nothing changes.
        if (station == null) return;

        // Request audio focus before touching ExoPlayer
        boolean granted;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            AudioAttributes attrs = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .build();
            // Each call builds a new request and overwrites the field. stopPlayback and onDestroy
            // abandon whichever request is stored last.
            audioFocusRequest = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                    .setAudioAttributes(attrs)
                    .setOnAudioFocusChangeListener(audioFocusListener)
                    .build();
            granted = audioManager.requestAudioFocus(audioFocusRequest) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
        } else {
            granted = audioManager.requestAudioFocus(
                    audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN)
                    == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
        }

        // If focus is denied, nothing is changed: the previous station, state and notification all
        // stay as they were.
        if (!granted) return;

        // Persist the station URL so it can be auto-loaded on the next cold start
        String urlToSave = station.streamUrl;
        // Only a non-empty URL is saved, under the key "last_played_station" in the default
        // preferences file.
        if (urlToSave != null && !urlToSave.isEmpty()) {
            getSharedPreferences(SharedPrefsNames.getDefaultName(this), MODE_PRIVATE)
                    .edit()
                    .putString("last_played_station", urlToSave)
                    .apply();
        }

        // Prepare state
        currentStation = station;
        // Resetting here keeps the previous station's live text from showing under the new
        // station's name.
        metadata = "Streaming";

        // Build the ExoPlayer MediaSource fresh from the URL
        MediaItem mediaItem = MediaItem.fromUri(station.streamUrl);

        // Hand the source to ExoPlayer, replacing the current playlist
        this.player.setMediaItem(mediaItem);
        // prepare must follow setMediaItem so the player loads the new source. Then
        // setPlayWhenReady starts sound once enough is buffered.
        this.player.prepare();
        this.player.setPlayWhenReady(true);
        // Start playback as soon as buffering allows
        isPlaying = true;
        paused = false;
        // The volume is reapplied on every start, so a value changed in the field takes effect at
        // the next playStation.
        this.player.setVolume(volume); // Apply the stored volume

        // Start/refresh the foreground service notification for the new station
        updateNotification();

        // Notify bound activities and mini-player of the state change
        broadcastPlaybackState();
    }

    /**
     * Stops the player, releases audio focus and clears the playback state.
     *
     * <p>Uses the API-version-appropriate focus-abandon path:
     * <ul>
     *   <li>API 26+: {@link AudioManager#abandonAudioFocusRequest}
     *   <li>API &lt; 26: deprecated {@link AudioManager#abandonAudioFocus}
     * </ul>
     */
    public final void stopPlayback() {
        // stop keeps the player usable, unlike release, so a later playStation can prepare it
        // again.
        this.player.stop();

        isPlaying = false;
        paused = false;
        // The empty string goes out in the broadcast below, while the notification shows
        // "Streaming" as its fallback.
        metadata = "";

        // Release audio focus using the path that matches what was requested
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (audioFocusRequest != null) {
                audioManager.abandonAudioFocusRequest(audioFocusRequest);
                audioFocusRequest = null;
            }
        } else {
            audioManager.abandonAudioFocus(audioFocusListener);
        }

        // Update notification to "Play" button state and notify activity
        updateNotification();
        broadcastPlaybackState();
    }

    // ══════════════════════════════════════════════════════════════════════════════
    // FOREGROUND NOTIFICATION
    // ══════════════════════════════════════════════════════════════════════════════

    /**
     * Builds and displays (or updates) the foreground notification.
     *
     * <p>The notification is re-posted with {@code startForeground()} on every state change
     * so it reflects the current station name, play/stop icon, and station cover image.
     *
     * <p>Action buttons:
     * <ul>
     *   <li>Previous</li>
     *   <li>Play / Stop (dynamic label based on {@link #isPlaying})</li>
     *   <li>Next</li>
     * </ul>
     */
    public final void updateNotification() {
        // Without a station there is no title and no Previous/Next context, so no notification is
        // posted at all.
        if (currentStation == null) return;

        // Create the notification channel on API 26+
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel is created on every update. Creating a channel whose id already exists
            // does not make a second one.
            NotificationChannel channel = new NotificationChannel(
                    CHANNEL_ID,
                    "Radio Playback",
                    NotificationManager.IMPORTANCE_LOW); // LOW = no sound/heads-up for background UI
            channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            channel.setSound(null, null);
            getSystemService(NotificationManager.class).createNotificationChannel(channel);
        }

        // Tapping the notification body opens RadioPlayerActivity on top of its parent stack
        Intent activityIntent = new Intent(this, RadioPlayerActivity.class);
        // FLAG_UPDATE_CURRENT with request code 0 means each update reuses one PendingIntent for
        // opening the activity.
        PendingIntent contentIntent = TaskStackBuilder.create(this).addNextIntentWithParentStack(activityIntent)
                .getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // ── User has swiped away the notification ──────────────────────────────────
        Intent notificationDeletedIntent = new Intent(this, RadioService.class)
                .setAction(ACTION_NOTIFICATION_DELETED);
        // Request code 3 is kept apart from 0–2, which the three action buttons use below.
        PendingIntent notificationDeletedPendingIntent  = PendingIntent.getService(this,3, notificationDeletedIntent, PendingIntent.FLAG_UPDATE_CURRENT| PendingIntent.FLAG_IMMUTABLE);

        // Build notification
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID);
        builder.setSmallIcon(R.drawable.ic_signal);
        builder.setContentTitle(currentStation.name);
        // This covers the empty metadata left by stopPlayback.
        builder.setContentText(metadata.isEmpty() ? "Streaming" : metadata);
        builder.setContentIntent(contentIntent);
        builder.setDeleteIntent(notificationDeletedPendingIntent);
        // The indices 0, 1 and 2 refer to the addAction calls in the order they are made
        // (Previous, Play/Stop, Next). Reordering those calls changes the compact view.
        builder.setStyle(new androidx.media.app.NotificationCompat.MediaStyle().setShowActionsInCompactView(0, 1, 2));
        builder.setPriority(NotificationCompat.PRIORITY_LOW);
        builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
        // A stopped notification can be dismissed, which sends ACTION_NOTIFICATION_DELETED.
        builder.setOngoing(isPlaying); // ongoing only while playing
        builder.setSound(null);
        builder.setOnlyAlertOnce(true);
        try {
            // get() waits for the image load to finish before the notification is built.
            Bitmap cover = Glide.with(this).asBitmap().load(currentStation.streamImage)
                    .placeholder(R.drawable.radio_cover).error(R.drawable.radio_cover).submit().get();
            // If the load throws, the exception is swallowed and the notification is posted
            // without a large icon.
            builder.setLargeIcon(cover);
        } catch (Exception ignored) {
        }

        // ── Action buttons ──────────────────────────────────────────────────────────
        Intent prevIntent = new Intent(this, RadioService.class).setAction(ACTION_PREVIOUS);
        // Each button sends back to onStartCommand only an action string, with no extras.
        Intent playStopIntent = new Intent(this, RadioService.class).setAction(ACTION_PLAY_STOP);
        Intent nextIntent = new Intent(this, RadioService.class).setAction(ACTION_NEXT);

        // Request codes 0, 1 and 2 plus distinct actions keep the three PendingIntents separate.
        builder.addAction(R.drawable.ic_play_previous_selector, "Previous",
                PendingIntent.getService(this, 0, prevIntent, PendingIntent.FLAG_IMMUTABLE));

        // Label and icon change depending on whether the stream is currently playing
        builder.addAction(
                isPlaying ? R.drawable.ic_stop : R.drawable.ic_play,
                isPlaying ? "Stop" : "Play",
                PendingIntent.getService(this, 1, playStopIntent, PendingIntent.FLAG_IMMUTABLE));

        // The Next action uses the same intent pattern, and its position as third action gives it
        // compact index 2.
        builder.addAction(R.drawable.ic_play_next_selector, "Next",
                PendingIntent.getService(this, 2, nextIntent, PendingIntent.FLAG_IMMUTABLE));

        // startForeground: promotes this service to foreground so the OS won't kill it to
        // reclaim memory while audio is playing in the background.
        startForeground(NOTIFICATION_ID, builder.build());
    }

    // ══════════════════════════════════════════════════════════════════════════════
    // LOCAL BROADCAST  (Service → RadioPlayerActivity live updates)
    // ══════════════════════════════════════════════════════════════════════════════

    /**
     * Broadcasts the current metadata to the activity so it can update its UI
     * without polling.
     */
    public final void broadcastPlaybackState() {
        // Only the metadata string goes in the broadcast. isPlaying and the station are not part
        // of it.
        Intent intent = new Intent(ACTION_PLAYBACK_STATE_CHANGED);
        intent.putExtra(EXTRA_METADATA, metadata);
        // The local broadcast only reaches receivers registered inside this app's process.
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }
}
