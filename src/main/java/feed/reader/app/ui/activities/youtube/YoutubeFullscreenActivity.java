/*
 * Plays one video in an embedded YouTube player and can show an interstitial ad when the user
 * leaves. onCreate builds the PlayerView, starts initialization with the API key, reads the video
 * id and ad flag from the i_bundle extra, and fills in default modes. The player then calls
 * onInitializationSuccess, which attaches this activity as fullscreen, state and playback
 * listener, applies orientation and control style, disables configured controls and loads the
 * video. When initialization fails, onInitializationFailure offers a dialog that leads to the
 * store or to app settings, or shows a toast instead. onBackPressed tries an interstitial from the
 * network named in remote config before leaving, and errorHandled survives recreation through the
 * saved state.
 */
package feed.reader.app.ui.activities.youtube;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.common.api.internal.q1_2;
import com.ironsource.mediationsdk.IronSource;

import config.RemoteConfig;

import embed.FullscreenListenerProxy;
import embed.PlaybackListenerProxy;
import embed.PlayerController;
import embed.PlayerService;
import embed.RemoteCallException;
import embed.StateChangeListenerProxy;
import embed.StoreUtils;

import enums.EnumUtils;

import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import listeners.ActivityListener;

import tasks.TaskRunnable;

import utils.AdConfig;
import utils.AdStateUtils;
import utils.AppUtils;
import utils.VolumeUtils;

import youtube.InitializationResult;
import youtube.Player;
import youtube.PlayerBaseActivity;
import youtube.PlayerView;

public class YoutubeFullscreenActivity extends PlayerBaseActivity implements Player.OnInitializedListener,
        Player.FullscreenListener, Player.StateChangeListener, Player.PlaybackListener {

    public PlayerView playerView;
    /**
     * Saved under handleError and restored in onRestoreInstanceState; a result with request code
     * 1500 sets it to false.
     */
    public boolean errorHandled = true;
    public boolean playerControlsEnabled = true;
    public Player youTubePlayer;
    public Bundle intentBundle;
    public boolean isPaused = false;
    public com.facebook.ads.InterstitialAd facebookInterstitial;
    /**
     * Read from the launching bundle in onCreate, defaulting to false.
     */
    public boolean interstitialLoaded;
    /**
     * Set at the start of every back press, before any interstitial is tried.
     */
    public boolean backPressed = false;
    public com.google.android.gms.ads.interstitial.InterstitialAd admobInterstitial;
    /**
     * Both are compared with zero in onCreate and set to 1 when unset, then mapped through
     * EnumUtils.ordinal in the initialization and configuration callbacks.
     */
    public int orientationMode, controlsMode;
    public String videoId;
    /**
     * When set, onRestart runs the back-press path, which may show an interstitial instead of
     * leaving.
     */
    public boolean finishOnRestart;

    /**
     * Registered in onResume and unregistered in onDestroy through AdStateUtils.
     */
    public final ActivityListener fullscreenListener =
            new ActivityListener(0, this);
    public static final int DEFAULT_INDEX = 0;

    // Disables player child views listed in the remote config and removes those also listed for removal.
    public static void disableControls(final View v) {
        // Walks the tree depth first, so each child's subtree is handled before the child itself
        // is matched. Matching compares the child's toString text with two remote config lists. A
        // child is removed only when it is in both lists, because the removal check sits inside
        // the disable check. If the given view is not a ViewGroup, the cast fails, the outer catch
        // takes it and the view is left alone.
        try {
            ViewGroup vg = (ViewGroup) v;
            for (int i = 0; i < vg.getChildCount(); i++) {
                // A failure on one child is swallowed, so the loop goes on with the next index.
                try {
                    final View child = vg.getChildAt(i);
                    if (child instanceof ViewGroup) {
                        disableControls(child);
                    }
                    final String viewString = child.toString();
                    if (AppUtils.matchesAny(
                                    viewString,
                                    RemoteConfig.getInstance().getString("api_youtube_player_disable_controls_json"))) {
                        child.setClickable(false);
                        child.setEnabled(false);
                        if (AppUtils.matchesAny(
                                        viewString,
                                        RemoteConfig.getInstance().getString("api_youtube_player_remove_controls_json"))) {
                            final ViewGroup parent = (ViewGroup) child.getParent();
                            if (parent != null) {
                                parent.removeView(child);
                                i--; // the next child moved into this index
                            }
                        }
                    }
                } catch (Exception ignored) {
                }
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    @SuppressLint("SourceLockedOrientationActivity")
    public final void onInitializationSuccess(PlayerController player, boolean wasRestored) {
        // Kept so onConfigurationChanged can switch fullscreen later.
        youTubePlayer = player;
        // Every registration is a remote call. A RemoteException is rethrown unchecked as
        // RemoteCallException, which stops the rest of this setup.
        try {
            player.service.setFullscreenListener(new FullscreenListenerProxy(this));
        } catch (RemoteException e) {
            throw new RemoteCallException(e);
        }
        PlayerService playerImpl = player.service;
        try {
            playerImpl.setStateChangeListener(new StateChangeListenerProxy(this));
        } catch (RemoteException e) {
            throw new RemoteCallException(e);
        }
        try {
            playerImpl.setPlaybackListener(new PlaybackListenerProxy(this));
        } catch (RemoteException e) {
            throw new RemoteCallException(e);
        }
        // Ordinal 0 sets flags but leaves fullscreen off, and 1 enters fullscreen in the current
        // orientation. Ordinals 2 and 3 lock landscape or portrait first and then enter fullscreen
        // with a different flag value. Any other value changes nothing.
        final int playerOrientationValue = EnumUtils.ordinal(orientationMode);
        switch (playerOrientationValue) {
            case 0:
                player.setFullscreenFlags(15);
                break;
            case 1:
                player.setFullscreenFlags(15);
                player.setFullscreen(true);
                break;
            case 2:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                player.setFullscreenFlags(10);
                player.setFullscreen(true);
                break;
            case 3:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                player.setFullscreenFlags(10);
                player.setFullscreen(true);
                break;
            default:
                break;
        }
        // Ordinals 2 and 1 pick styles 3 and 2, and any other value, 0 included, falls back to
        // style 1.
        final int playerControlsValue = EnumUtils.ordinal(controlsMode);
        switch (playerControlsValue) {
            case 2:
                player.setStyle(3);
                break;
            case 1:
                player.setStyle(2);
                break;
            default:
                player.setStyle(1);
                break;
        }
        // Runs after the style is set, on the view tree as it stands at this point.
        disableControls(playerView);
        // A restored player keeps its earlier video, so the id is loaded only on a fresh
        // initialization.
        if (!wasRestored) {
            String videoId = this.videoId;
            try {
                playerImpl.loadVideo(videoId);
            } catch (RemoteException e) {
                throw new RemoteCallException(e);
            }
        }
    }

    @Override
    public final void onInitializationFailure(InitializationResult error) {
        // Only SERVICE_MISSING, SERVICE_VERSION_UPDATE_REQUIRED and SERVICE_DISABLED count as
        // recoverable and get a dialog. Every other reason shows a long toast that names the
        // reason.
        boolean recovery = false;
        switch (error) {
            case SERVICE_MISSING:
            case SERVICE_VERSION_UPDATE_REQUIRED:
            case SERVICE_DISABLED:
                recovery = true;
                break;
        }
        if (recovery) {
            android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
            Intent intent = null;
            switch (error) {
                case SERVICE_MISSING:
                case SERVICE_VERSION_UPDATE_REQUIRED:
                    // For a missing or outdated player app, opens its store details page, built
                    // from STORE_DETAILS_URI with the package as the id parameter and limited to
                    // the com.android.vending app.
                    String packageName = StoreUtils.getPlayerAppPackage(this);
                    intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(StoreUtils.STORE_DETAILS_URI.buildUpon().appendQueryParameter("id", packageName).build());
                    intent.setPackage("com.android.vending");
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                    break;
                case SERVICE_DISABLED:
                    // For a disabled player app, opens the system app-details settings page for
                    // its package.
                    Uri uri = Uri.fromParts("package", StoreUtils.getPlayerAppPackage(this), null);
                    intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                    intent.setData(uri);
                    break;
            }
            // The listener carries the chosen intent and becomes the dialog's positive button
            // handler.
            InitializationResult.RecoveryListener listener = null;
            switch (error) {
                case SERVICE_MISSING:
                case SERVICE_VERSION_UPDATE_REQUIRED:
                case SERVICE_DISABLED:
                    listener = new InitializationResult.RecoveryListener(this, intent);
            }
            // Falls back to the default locale when the resources or their configuration give
            // none.
            Resources resources = getResources();
            Locale locale;
            if (resources == null ||
                    resources.getConfiguration() == null ||
                    resources.getConfiguration().locale == null) {
                locale = Locale.getDefault();
            } else {
                locale = resources.getConfiguration().locale;
            }
            // English texts are the defaults. The map is then passed on twice, first with the
            // language code and then with language_country, for example fr and then fr_CA, before
            // the texts are read back from it.
            HashMap<String, String> strings = new HashMap<>();
            strings.put(
                    "error_initializing_player", "An error occurred while initializing the YouTube player.");
            strings.put("get_youtube_app_title", "Get YouTube App");
            strings.put(
                    "get_youtube_app_text",
                    "This app won't run without the YouTube App, which is missing from your device");
            strings.put("get_youtube_app_action", "Get YouTube App");
            strings.put("enable_youtube_app_title", "Enable YouTube App");
            strings.put("enable_youtube_app_text", "This app won't work unless you enable the YouTube App.");
            strings.put("enable_youtube_app_action", "Enable YouTube App");
            strings.put("update_youtube_app_title", "Update YouTube App");
            strings.put("update_youtube_app_text", "This app won't work unless you update the YouTube App.");
            strings.put("update_youtube_app_action", "Update YouTube App");
            com.google.gson.internal.c_2.a(strings, locale.getLanguage());
            String language = String.valueOf(locale.getLanguage());
            String country = String.valueOf(locale.getCountry());
            com.google.gson.internal.c_2.a(strings, language + "_" + country);
            android.app.AlertDialog.Builder openAlertDialogBuilder;
            String errorMessage = strings.get("error_initializing_player");
            String getYouTubeAppTitle = strings.get("get_youtube_app_title");
            String getYouTubeAppText = strings.get("get_youtube_app_text");
            String getYouTubeAppAction = strings.get("get_youtube_app_action");
            String enableYouTubeAppTitle = strings.get("enable_youtube_app_title");
            String enableYouTubeAppText = strings.get("enable_youtube_app_text");
            String enableYouTubeAppAction = strings.get("enable_youtube_app_action");
            String updateYouTubeAppTitle = strings.get("update_youtube_app_title");
            String updateYouTubeAppText = strings.get("update_youtube_app_text");
            String updateYouTubeAppAction = strings.get("update_youtube_app_action");
            // Each recoverable reason has its own title, message and button text.
            switch (error) {
                case SERVICE_MISSING:
                    openAlertDialogBuilder =
                            builder
                                    .setTitle(getYouTubeAppTitle)
                                    .setMessage(getYouTubeAppText)
                                    .setPositiveButton(getYouTubeAppAction, listener);
                    break;
                case SERVICE_VERSION_UPDATE_REQUIRED:
                    openAlertDialogBuilder =
                            builder
                                    .setTitle(updateYouTubeAppTitle)
                                    .setMessage(updateYouTubeAppText)
                                    .setPositiveButton(updateYouTubeAppAction, listener);
                    break;
                case SERVICE_DISABLED:
                    openAlertDialogBuilder =
                            builder
                                    .setTitle(enableYouTubeAppTitle)
                                    .setMessage(enableYouTubeAppText)
                                    .setPositiveButton(enableYouTubeAppAction, listener);
                    break;
                // Only the three recoverable reasons reach this switch, so this branch does not
                // run. It keeps the builder definitely assigned.
                default:
                    String valueOf = String.valueOf(error.name());
                    throw new IllegalArgumentException(
                            valueOf.length() != 0
                                    ? "Unexpected errorReason: ".concat(valueOf)
                                    : new String("Unexpected errorReason: "));
            }
            openAlertDialogBuilder.create().show();
        } else {
            String errorMessage = String.format("There was an error initializing the YouTubePlayer " +
                    "(%s)", error);
            // A failure while showing the toast is swallowed, so it cannot end the activity.
            try {
                Toast.makeText(this, errorMessage, Toast.LENGTH_LONG).show();
            } catch (Exception ignored) {
            }
        }
    }

    public final void scheduleInterstitial() {
        // Defers the task by 200 ms on the main looper, whatever thread calls this.
        new Handler(Looper.getMainLooper()).postDelayed(new TaskRunnable(5, this),
                TimeUnit.MILLISECONDS.toMillis(200));
    }

    /**
     * Returns true only when an ad was asked to show, and onBackPressed then stays on the screen.
     * The network comes from default_interstitial_ads_youtube_player; an unknown value or an ad
     * that is not ready returns false.
     */
    public final boolean showInterstitial(final Activity activity) {
        final String flag = RemoteConfig.getInstance().getString("default_interstitial_ads_youtube_player");
        switch (flag) {
            case "ironSource":
                if (IronSource.isInterstitialReady()) {
                    // Uses the remote placement id, then the AdConfig default. If both are empty,
                    // the show call without an id is used.
                    String firebaseIronSourceAdId =
                            RemoteConfig.getInstance().getString("ironSource_interstitial_id_youtube");
                    if (firebaseIronSourceAdId.trim().isEmpty()) {
                        firebaseIronSourceAdId = AdConfig.getIronSourceInterstitialId();
                    }
                    if (!TextUtils.isEmpty(firebaseIronSourceAdId)) {
                        IronSource.showInterstitial(firebaseIronSourceAdId);
                    } else {
                        IronSource.showInterstitial();
                    }
                    return true;
                }
                break;
            case "admob":
                if (admobInterstitial != null) {
                    // The callback is attached just before showing. The reference is cleared once
                    // the ad appears, so this instance shows at most once. Shown, dismissed and
                    // failed events are passed to AdStateUtils.
                    admobInterstitial.setFullScreenContentCallback(
                            new FullScreenContentCallback() {
                                @Override
                                public void onAdShowedFullScreenContent() {
                                    admobInterstitial = null;
                                    AdStateUtils.onInterstitialShown(activity);
                                }

                                @Override
                                public void onAdDismissedFullScreenContent() {
                                    AdStateUtils.onInterstitialClosed(activity);
                                }

                                @Override
                                public void onAdFailedToShowFullScreenContent(AdError adError) {
                                    AdStateUtils.onInterstitialClosed(activity);
                                }
                            });
                    admobInterstitial.show(activity);
                    return true;
                }
                break;
            case "facebook":
                if (facebookInterstitial != null && facebookInterstitial.isAdLoaded()) {
                    // Returns the result of the Facebook show call, so false lets the back press
                    // go on.
                    return facebookInterstitial.show();
                }
                break;
        }
        return false;
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 2000 starts player initialization again with the API key, as onCreate does, and
        // request 1500 clears errorHandled. The result code and data are not read.
        if (requestCode == 2000) {
            String developerKey = AdConfig.getYoutubeApiKey();
            q1_2.d("Developer key cannot be null or empty", developerKey);
            playerView.initializer.initialize(playerView, developerKey, this);
        } else if (requestCode == 1500) {
            errorHandled = false;
        }
    }

    @Override
    public final void onBackPressed() {
        backPressed = true;
        // Interstitials apply only when AdConfig enables them. When one is shown, the activity
        // stays open and the exit transition is skipped.
        if (AdConfig.isInterstitialEnabled()) {
            if (showInterstitial(this)) return;
        }
        super.onBackPressed();
        AppUtils.applyExitTransition(this);
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // For orientation ordinals 0 and 1, fullscreen follows the device: on in landscape, off in
        // portrait. Ordinals 2 and 3 lock the orientation in onInitializationSuccess and are not
        // handled here.
        int value = EnumUtils.ordinal(orientationMode);
        switch (value) {
            case 1:
            case 0:
                if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    // The cast assumes the stored player is the PlayerController from
                    // onInitializationSuccess; before that callback the field is null and nothing
                    // happens.
                    if (youTubePlayer != null) ((PlayerController) youTubePlayer).setFullscreen(true);
                } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                    if (youTubePlayer != null) ((PlayerController) youTubePlayer).setFullscreen(false);
                }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view is built in code and added at full size, with -1 meaning MATCH_PARENT on both
        // axes, over a black background.
        playerView = new PlayerView(this);
        String developerKey = AdConfig.getYoutubeApiKey();
        q1_2.d("Developer key cannot be null or empty", developerKey);
        playerView.initializer.initialize(playerView, developerKey, this);
        addContentView(playerView, new FrameLayout.LayoutParams(-1, -1));
        playerView.setBackgroundResource(android.R.color.black);
        // The launching intent must carry i_bundle. videoId defaults to empty and the interstitial
        // flag to false.
        intentBundle = getIntent().getBundleExtra("i_bundle");
        videoId = intentBundle.getString("videoId", "");
        interstitialLoaded = intentBundle.getBoolean("is_interstitial_loaded", false);
        // The fields start at zero, so both modes become 1 unless they were set earlier.
        if (controlsMode == 0) controlsMode = 1;
        if (orientationMode == 0) orientationMode = 1;
    }

    @Override
    public final void onDestroy() {
        // Removes the listener registered in onResume and releases the Facebook interstitial
        // before the superclass teardown.
        AdStateUtils.unregisterListener(this, fullscreenListener);
        if (facebookInterstitial != null) {
            facebookInterstitial.destroy();
            facebookInterstitial = null;
        }
        super.onDestroy();
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // Volume keys are consumed here and passed to VolumeUtils as up or down. Every other key
        // goes to the default handling.
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                VolumeUtils.changeVolume(this, true);
                return true;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                VolumeUtils.changeVolume(this, false);
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public final void onRestart() {
        super.onRestart();
        // Leaves through the back-press path, so an interstitial can still be shown first.
        if (finishOnRestart) {
            onBackPressed();
        }
    }

    @Override
    public final void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Reads handleError, written in onSaveInstanceState, and uses false when the key is
        // absent.
        errorHandled = savedInstanceState.getBoolean("handleError", false);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Registered on every resume; the only unregister call in this class is in onDestroy.
        AdStateUtils.registerListener(this, fullscreenListener);
        AppUtils.onActivityResumed(this);
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("handleError", errorHandled);
    }
}
