/*
 * Shows a radio player screen: a spinner of stations loaded through AppUtils, artwork, title and
 * status text, and a play button, all kept in step with a bound RadioService. onCreate builds the
 * views and fills the spinner. It picks the service's current station or the last played one saved
 * in preferences. onStart binds and starts the service and registers a local broadcast receiver,
 * and onStop undoes the binding and the receiver. updateNowPlaying is the shared render step used
 * by setup and by the options menu, and users without the subscription flag also get one
 * medium-rectangle banner from whichever ad network remote config names.
 */
package com.prisalia.app.ui.activities.radio;

import binding.ServiceConnectionListener;

import prefs.SharedPrefsNames;

import common.SpinnerSelectionListener;

import config.RemoteConfig;

import handlers.ClickHandler;

import radio.RadioStation;

import app.support.AdBannerHelper;

import app.support.AppHelper;

import app.utils.AppUtils;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import radio.PlaybackReceiver;
import com.prisalia.app.R;
import com.prisalia.app.ui.activities.BaseActivity;
import com.prisalia.app.util.radio.RadioService;
import com.facebook.ads.AdSize;
import androidx.appcompat.app.ActionBar;
import com.google.android.gms.ads.AdView;
import com.bumptech.glide.Glide;
import com.unity3d.mediation.LevelPlayAdSize;
import com.unity3d.mediation.banner.LevelPlayBannerAdView;

import java.util.ArrayList;

public class RadioPlayerActivity extends BaseActivity {

    public Spinner stationSpinner;
    public ImageView artImage;
    public TextView titleText, subtitleText;
    public ImageButton playButton;
    /**
     * Nothing in this class assigns it, so it stays null until set from outside; every read here
     * checks it for null first.
     */
    public RadioService radioService;
    /**
     * Only cleared here, in onStop, which unbinds only when it is true, so unbindService is never
     * called for a connection not marked bound.
     */
    public boolean serviceBound = false;
    /**
     * Raw list whose entries are cast to RadioStation wherever they are read; the spinner's
     * ArrayAdapter displays each entry through its toString().
     */
    public ArrayList stations;
    /**
     * Set by populateStations; once non-null it is not replaced by the first-entry fallback on a
     * later call without a service.
     */
    public RadioStation selectedStation;
    public MenuItem playMenuItem;

    // Ad fields
    public com.facebook.ads.AdView facebookBannerView;
    public AdView admobBannerView;
    public LevelPlayBannerAdView ironSourceBannerView;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate and setContentView so the inflated layout is
        // styled with it.
        AppHelper.applyThemeStyle(this, true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_radio_player);

        Toolbar toolbar = findViewById(R.id.toolbarId);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.show();
        }

        stationSpinner = findViewById(R.id.stationSpinner);
        artImage = findViewById(R.id.artImage);
        titleText = findViewById(R.id.titleText);
        subtitleText = findViewById(R.id.subtitleText);
        playButton = findViewById(R.id.playButton);

        // Binding only starts in onStart, so during this first fill the service reference is
        // normally null and populateStations falls back to the saved last station. Any exception
        // while filling is swallowed and the rest of setup still runs.
        stations = AppUtils.loadRadioStations(this);
        try {
            populateStations();
        } catch (Exception e) {

        }

        // All three views use the ClickHandler type, told apart only by the index passed along
        // with this activity.
        artImage.setOnClickListener(new ClickHandler(this, 0));
        titleText.setOnClickListener(new ClickHandler(this, 1));
        playButton.setOnClickListener(new ClickHandler(this, 2));

        // Ads are set up only when the stored has_subscription flag is false; a missing flag
        // counts as false.
        boolean hasSubscription = getSharedPreferences(SharedPrefsNames.getDefaultName(this), Context.MODE_PRIVATE).getBoolean("has_subscription", false);
        if (!hasSubscription) {

            final View adContainer = findViewById(R.id.layout_ad_rectangle);
            // The remote-config value picks the ad network; a value other than the three cases
            // below leaves the ad slot empty.
            String rectangleAdNetwork = RemoteConfig.getInstance().getString("default_banner_ads_rectangle_radio_player");

            switch (rectangleAdNetwork) {
                case "admob":
                    admobBannerView = new AdView(this);
                    String admobUnitId = RemoteConfig.getInstance().getString("admob_banner_id_rectangle_radio_player");
                    // An empty per-screen AdMob unit id falls back to the app-wide rectangle id
                    // from AppHelper.
                    if (TextUtils.isEmpty(admobUnitId)) {
                        admobUnitId = AppHelper.getAdmobBannerRectangleId();
                    }
                    AdBannerHelper.showMediumRectangle(this, adContainer, admobBannerView, admobUnitId);
                    break;

                case "facebook":
                    String placementId = RemoteConfig.getInstance().getString("facebook_banner_id_rectangle_radio_player");
                    // The placement lookup tries the player-specific key, then the general
                    // rectangle key, then the literal default.
                    if (TextUtils.isEmpty(placementId)) {
                        placementId = RemoteConfig.getInstance().getString("facebook_banner_rectangle_id");
                        if (TextUtils.isEmpty(placementId)) {
                            placementId = "YOUR_FACEBOOK_PLACEMENT_ID";
                        }
                    }
                    facebookBannerView = new com.facebook.ads.AdView(this, placementId, AdSize.RECTANGLE_HEIGHT_250);
                    AdBannerHelper.showFacebookRectangle(this, adContainer, facebookBannerView);
                    break;

                case "ironSource":
                    String ironSourceAdUnitId = RemoteConfig.getInstance().getString("ironSource_banner_id_rectangle_radio_player");
                    // This is the same two-key lookup as for Facebook; if both keys are empty the
                    // unit id is an empty string.
                    if (TextUtils.isEmpty(ironSourceAdUnitId)) {
                        ironSourceAdUnitId = RemoteConfig.getInstance().getString("ironSource_banner_rectangle_id");
                        if (TextUtils.isEmpty(ironSourceAdUnitId)) {
                            ironSourceAdUnitId = "";
                        }
                    }
                    // The size is fixed when the view is built, through LevelPlay's config
                    // builder, as a medium rectangle like the other two networks.
                    LevelPlayAdSize adSize = LevelPlayAdSize.MEDIUM_RECTANGLE;
                    LevelPlayBannerAdView.Config config = new LevelPlayBannerAdView.Config.Builder().setAdSize(adSize).build();
                    ironSourceBannerView = new LevelPlayBannerAdView(this, ironSourceAdUnitId, config);
                    AdBannerHelper.showIronSourceRectangle(this, adContainer, ironSourceBannerView);
                    break;
            }
        }
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.radio_player_menu, menu);
        // playMenuItem is kept so updateNowPlaying can tint its icon. If no service is attached
        // yet, the call below gets a null station and returns without changing anything.
        playMenuItem = menu.findItem(R.id.play);
        // Set initial state if service is already running
        updateNowPlaying(radioService != null ? radioService.currentStation : null, radioService != null && radioService.isPlaying, radioService != null ? radioService.metadata : "Streaming");
        return true;
    }

    @Override
    public final void onDestroy() {
        // Every teardown step sits in one try block whose exceptions are ignored, so
        // super.onDestroy below still runs if any step throws.
        try {

            if (admobBannerView != null) {
                admobBannerView.destroy();
            }

            if (facebookBannerView != null) {
                facebookBannerView.destroy();
                facebookBannerView = null;
            }

            if (ironSourceBannerView != null) {
                ironSourceBannerView.destroy();
            }

            RelativeLayout adContainer = (RelativeLayout) findViewById(R.id.adContainer);
            if (null != adContainer) {
                adContainer.removeAllViews();
            }
            View adTopBorder = findViewById(R.id.ad_top_border);
            adTopBorder.setVisibility(View.GONE);

        } catch (Exception e) {

        }
        super.onDestroy();
    }

    @Override
    public final void onPause() {
        // Only the AdMob banner is paused here and resumed in onResume; the other two ad views get
        // no pause or resume calls in this class.
        if (admobBannerView != null) {
            admobBannerView.pause();
        }

        super.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();

        if (admobBannerView != null) {
            admobBannerView.resume();
        }
    }

    /**
     * Renders one station's name, status text and artwork, then the button state. A null station
     * returns at once and leaves every view as it was.
     */
    public final void updateNowPlaying(RadioStation station, boolean isPlaying, String status) {
        if (station == null) return;
        titleText.setText(station.name);
        subtitleText.setText(status);

        try {
            // Glide shows the radio icon while loading and when the image fails; exceptions from
            // the request are ignored.
            Glide.with(this).load(station.streamImage).placeholder(R.drawable.ic_radio).error(R.drawable.ic_radio).into(artImage);
        } catch (Exception e) {

        }

        // The pause icon needs both the playing flag and this station being the service's current
        // one. Example: isPlaying true for station B while the service holds station A shows the
        // play icon and hides the subtitle.
        if (isPlaying && station.equals(radioService != null ? radioService.currentStation : null)) {
            playButton.setImageResource(R.drawable.ic_pause);
            titleText.setSelected(true);
            subtitleText.setVisibility(View.VISIBLE);
            subtitleText.setSelected(true);
        } else {
            playButton.setImageResource(R.drawable.ic_play);
            // INVISIBLE rather than GONE keeps the subtitle's space in the layout.
            subtitleText.setVisibility(View.INVISIBLE);
        }
        // The menu icon's tint follows isPlaying alone: accent when playing, primary otherwise. In
        // the example above it is therefore accent while the button shows play.
        int playTint = isPlaying ? getColor(R.color.accent) : getColor(R.color.colorPrimary);
        // Update playMenuItem icon if possible
        Drawable playIcon = getDrawable(R.drawable.ic_play_arrow_white_24dp);
        if (playIcon != null) {
            playIcon.setColorFilter(playTint, PorterDuff.Mode.SRC_IN);
            if (playMenuItem != null) {
                playMenuItem.setIcon(playIcon);
            }
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
        Intent intent = new Intent(this, RadioService.class);

        // Binding lets this screen read the service, and starting it as well keeps the service
        // running after onStop unbinds.
        bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        startService(intent);
        // The receiver stays registered for the whole started period and is removed in onStop
        // using the same instance.
        LocalBroadcastManager.getInstance(this).registerReceiver(
                playbackReceiver, new IntentFilter("com.example.app.PLAYBACK_STATE_CHANGED")
        );
    }

    @Override
    public final void onStop() {
        super.onStop();
        if (serviceBound) {
            unbindService(serviceConnection);
            serviceBound = false;
        }
        LocalBroadcastManager.getInstance(this).unregisterReceiver(playbackReceiver);
    }

    /**
     * Fills the spinner and picks the initial station. With a service, it takes the service's
     * current station if that station is in the list, else the first entry. Without a service, it
     * takes the entry whose streamUrl equals the saved last_played_station, else the first entry.
     * Example: a saved URL matching the second of three stations selects index 1.
     */
    public final void populateStations() {
        ArrayAdapter adapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, stations);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        stationSpinner.setAdapter(adapter);

        RadioStation currentStation = radioService != null ? radioService.currentStation : null;
        if (currentStation != null) {
            // The match relies on RadioStation.equals through indexOf.
            int idx = stations.indexOf(currentStation);
            if (idx >= 0) {
                stationSpinner.setSelection(idx);
                selectedStation = currentStation;
            } else {
                selectedStation = (RadioStation) stations.get(0);
            }
        } else {
            String lastStationUrl = getSharedPreferences(SharedPrefsNames.getDefaultName(this), Context.MODE_PRIVATE)
                    .getString("last_played_station", null);
            if (lastStationUrl != null) {
                for (Object s : stations) {
                    if (lastStationUrl.equals(((RadioStation) s).streamUrl)) {
                        int idx = stations.indexOf(s);
                        if (idx >= 0) {
                            stationSpinner.setSelection(idx);
                            selectedStation = (RadioStation) s;
                            break;
                        }
                    }
                }
            }
            // A station found above, or kept from an earlier call, is not overwritten here.
            if (selectedStation == null) {
                selectedStation = (RadioStation) stations.get(0);
            }
        }

        // The listener is attached only after the initial selection has been set.
        stationSpinner.setOnItemSelectedListener(new SpinnerSelectionListener(3, this));

        // Show the selected station in its stopped state
        updateNowPlaying(selectedStation, false, "Streaming");
    }

    /**
     * Created once with the activity, so onStart registers and onStop unregisters the same
     * receiver object.
     */
    public final PlaybackReceiver playbackReceiver = new PlaybackReceiver(this);

    @Override
    public final Class getInsetsTargetClass() {
        return RadioPlayerActivity.class;
    }

    /**
     * Likewise a single connection object, because unbindService must receive the instance that
     * was passed to bindService.
     */
    public final ServiceConnectionListener serviceConnection = new ServiceConnectionListener(1, this);
}
