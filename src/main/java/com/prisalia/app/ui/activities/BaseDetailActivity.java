/*
 * Base for detail screens on top of BaseActivity: subclasses give a layout id, and onCreate
 * inflates it, installs app_toolbar as the action bar with up navigation, and loads a single top
 * banner from the ad network named in remote config. The options menu adds a font size picker that
 * reads the "entry_detail_font_size" preference. A preference listener is registered in onResume
 * and unregistered in onDestroy, banners are paused and resumed with the activity, and onDestroy
 * destroys them and empties their containers.
 */
package com.prisalia.app.ui.activities;

import app.entrydetail.PreferenceChangeListener;

import app.support.AdBannerHelper;
import app.support.AppHelper;

import prefs.SharedPrefsNames;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.RelativeLayout;

import androidx.annotation.LayoutRes;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.prisalia.app.R;
import com.google.android.gms.ads.AdView;
import com.ironsource.mediationsdk.IronSource;
import com.unity3d.mediation.LevelPlayAdSize;
import com.unity3d.mediation.banner.LevelPlayBannerAdView;

import app.listeners.FontSizeChoiceListener;

import config.RemoteConfig;

public abstract class BaseDetailActivity extends BaseActivity {
	public ActionBar actionBar;

	@LayoutRes
	public abstract int getLayoutResId();


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// set content
		if (getLayoutResId() > 0) {
			setContentView(getLayoutResId());
			Toolbar toolbar = findViewById(R.id.app_toolbar);
			if (toolbar != null) {
				try {
					// Errors from setSupportActionBar, such as the window already having its own
					// action bar, are swallowed, and getSupportActionBar below then returns
					// whatever bar is in place.
					super.setSupportActionBar(toolbar);
				} catch (Exception e) {
				}
			}
			actionBar = getSupportActionBar();
			if (actionBar != null) {
				// The up arrow is handled by BaseActivity, which sends it through the back
				// dispatcher.
				actionBar.setDisplayHomeAsUpEnabled(true);
				actionBar.show();
			}
			// show ads
			loadBannerAd();
		}
	}

	@Override
	public final boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_entry_detail, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onDestroy() {
		// update listener
		AppHelper.unregisterPrefsListener(this, subscriptionListener);
		// destroy ad
		destroyTopBanners();
		destroyBottomBanners();
		super.onDestroy();
	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.app_change_font_size) {
			// Read the current text size
			final int fontSize = Integer.parseInt(getSharedPreferences(
					SharedPrefsNames.getDefaultName(this), Context.MODE_PRIVATE).getString(
					"entry_detail_font_size", "2"));
			// Show a dialog with the available text sizes
			AlertDialog.Builder builder =
					new AlertDialog.Builder(this);
			builder.setTitle(R.string.app_change_font_size)
					.setSingleChoiceItems(getResources().getStringArray(R.array.app_font_sizes), fontSize,
							new FontSizeChoiceListener(this, fontSize))
					.create()
					.show();
			return true;
		}
		// If we got here, the user's action was not recognized.
		// Invoke the superclass to handle it.
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onPause() {
		// Banners are paused before super.onPause, and IronSource.onPause runs after it.
		if (adMobTopBanner != null) {
			adMobTopBanner.pause();
		}
		if (adMobBottomBanner != null) {
			adMobBottomBanner.pause();
		}
		if (ironSourceBottomBanner != null) {
			ironSourceBottomBanner.pauseAutoRefresh();
		}
		if (ironSourceTopBanner != null) {
			ironSourceTopBanner.pauseAutoRefresh();
		}
		super.onPause();
		IronSource.onPause(this);
	}

	@Override
	public final boolean onPrepareOptionsMenu(Menu menu) {
		MenuItem menuFontSize = menu.findItem(R.id.app_change_font_size);
		if (menuFontSize != null) {
			// Only menu items that are present get tinted; a menu without them is left unchanged.
			AppHelper.tintMenuIcon(this, menuFontSize);
		}
		MenuItem searchMenu = menu.findItem(R.id.app_menu_search);
		if (searchMenu != null) {
			AppHelper.tintMenuIcon(this, searchMenu);
		}
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public void onResume() {
		super.onResume();
		// listen for changes
		AppHelper.registerPrefsListener(this, subscriptionListener);
		if (adMobTopBanner != null) {
			adMobTopBanner.resume();
		}

		if (adMobBottomBanner != null) {
			adMobBottomBanner.resume();
		}
		if (ironSourceBottomBanner != null) {
			ironSourceBottomBanner.resumeAutoRefresh();
		}
		if (ironSourceTopBanner != null) {
			ironSourceTopBanner.resumeAutoRefresh();
		}
		IronSource.onResume(this);
	}

	//region AD STUFF
	public AdView adMobTopBanner;
	/**
	 * Top and bottom banner slots exist for each network, but loadBannerAd here fills only one top
	 * slot.
	 */
	public com.facebook.ads.AdView facebookTopBanner;
	public LevelPlayBannerAdView ironSourceTopBanner;
	public AdView adMobBottomBanner;
	public com.facebook.ads.AdView facebookBottomBanner;
	public LevelPlayBannerAdView ironSourceBottomBanner;

	/**
	 * Facebook references are cleared after destroy; the AdMob and LevelPlay references are kept.
	 */
	public final void destroyTopBanners() {
		if (adMobTopBanner != null) {
			adMobTopBanner.destroy();
		}
		if (facebookTopBanner != null) {
			facebookTopBanner.destroy();
			facebookTopBanner = null;
		}
		if (ironSourceTopBanner != null) {
			ironSourceTopBanner.destroy();
		}
		// remove container
		RelativeLayout adTopContainer = findViewById(R.id.app_top_ad_layout);
		if (adTopContainer != null) {
			adTopContainer.removeAllViews();
		}
	}

	public final void destroyBottomBanners() {
		if (adMobBottomBanner != null) {
			adMobBottomBanner.destroy();
		}
		if (facebookBottomBanner != null) {
			facebookBottomBanner.destroy();
			facebookBottomBanner = null;
		}
		if (ironSourceBottomBanner != null) {
			ironSourceBottomBanner.destroy();
		}
		// remove container
		RelativeLayout adTopContainer = findViewById(R.id.app_bottom_ad_layout);
		if (adTopContainer != null) {
			adTopContainer.removeAllViews();
		}
	}

	/**
	 * Skipped for subscribers; the remote "default_banner_ads_entry_detail" value picks the
	 * network, and any value other than the three cases loads no banner. Each unit id falls back
	 * to the AppHelper default when the remote value is empty.
	 */
	public final void loadBannerAd() {
		SharedPreferences preferences =
				getSharedPreferences(SharedPrefsNames.getDefaultName(this), Context.MODE_PRIVATE);
		boolean hasSubscription =
				preferences.getBoolean("has_subscription", false);
		if (!hasSubscription) {
			RemoteConfig remoteConfig = RemoteConfig.getInstance();
			String configKey = remoteConfig.getString("default_banner_ads_entry_detail");
			switch (configKey) {
				case "ironSource":
					String ironSourceId = remoteConfig.getString("ironSource_banner_id_entry_detail");
					if (TextUtils.isEmpty(ironSourceId)) {
						ironSourceId = AppHelper.getIronSourceBannerId();
					}
					boolean adaptive_banner = AppHelper.isAdaptiveBannerEnabled();
					// The adaptive size is used only when it is enabled and not null; otherwise
					// large screens get LARGE and others get BANNER.
					LevelPlayAdSize adSize = LevelPlayAdSize.createAdaptiveAdSize(this);
					if (adSize == null || !adaptive_banner) {
						boolean LARGE_BANNER_ADS = AppHelper.isLargeScreen(this);
						adSize = LARGE_BANNER_ADS ?
								LevelPlayAdSize.LARGE : LevelPlayAdSize.BANNER;
					}
					LevelPlayBannerAdView.Config config = new LevelPlayBannerAdView.Config.Builder()
							.setAdSize(adSize)
							.build();
					ironSourceTopBanner = new LevelPlayBannerAdView(this, ironSourceId, config);
					AdBannerHelper.showIronSourceBanner(this, ironSourceTopBanner, true);
					break;
				case "admob":
					adMobTopBanner = new AdView(this);
					String admobId = remoteConfig.getString("admob_banner_id_entry_detail");
					if (TextUtils.isEmpty(admobId)) {
						admobId = AppHelper.getAdmobBannerId();
					}
					AdBannerHelper.showAdmobBanner(this, adMobTopBanner, admobId, true);
					break;
				case "facebook":
					String facebookId = remoteConfig.getString("facebook_banner_id_entry_detail");
					if (TextUtils.isEmpty(facebookId)) {
						facebookId = AppHelper.getFacebookBannerId();
					}
					// Large screens get a banner 90 high, others one 50 high.
					boolean LARGE_BANNER_ADS = AppHelper.isLargeScreen(this);
					facebookTopBanner = new com.facebook.ads.AdView(
							this, facebookId, LARGE_BANNER_ADS ?
							com.facebook.ads.AdSize.BANNER_HEIGHT_90 :
							com.facebook.ads.AdSize.BANNER_HEIGHT_50);
					AdBannerHelper.showFacebookBanner(this, facebookTopBanner, true);
					break;
			}
		}
	}

	/**
	 * Created with the activity and registered on each resume through AppHelper.
	 */
	public final PreferenceChangeListener subscriptionListener =
			new PreferenceChangeListener(9, this);
	//endregion
}
