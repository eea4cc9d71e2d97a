/*
 * Base activity for the app's screens. In onCreate it applies the global ad request configuration
 * and, unless the app is ad-free, starts LevelPlay. On Android 13 and later it also asks for the
 * notification permission. onResume and onWindowFocusChanged both redirect to NoneActivity when
 * AppHelper asks for it, and onResume also clears all notifications. onStart may fetch remote
 * config and then calls showAppUpdateDialog, which builds a dialog from remote JSON; onStop
 * dismisses that dialog through the shared updateDialog field. Every setContentView overload ends
 * in applyWindowInsets, which attaches an insets listener only for the subclasses whose
 * getInsetsTargetClass result is listed there.
 */
package com.prisalia.app.ui.activities;

import handlers.DialogClickListener;

import app.support.AppHelper;
import app.support.NetworkUtils;
import app.support.NotificationHelper;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import config.RemoteConfig;

import prefs.SharedPrefsNames;

import androidx.core.view.ViewCompat;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import app.listeners.AppUpdateClickListener;
import app.listeners.BaseActivityToastListener;

import com.prisalia.app.R;
import com.prisalia.app.StartActivity;
import com.prisalia.app.model.AppUpdate;
import com.prisalia.app.ui.activities.feed.EntryDetailActivity;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.gson.Gson;
import com.unity3d.mediation.LevelPlay;
import com.unity3d.mediation.LevelPlayInitRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.WeakHashMap;

import ads.AdsInitListener;

import insets.ViewInsetsListener;

public abstract class BaseActivity extends AppCompatActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before the ad SDK is initialised; MobileAds applies this configuration to every
		// later ad request, and it is set again on each activity creation.
		RequestConfiguration.Builder builder = new RequestConfiguration.Builder();
		builder.setTagForChildDirectedTreatment(RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_FALSE);
		builder.setTagForUnderAgeOfConsent(RequestConfiguration.TAG_FOR_UNDER_AGE_OF_CONSENT_FALSE);
		builder.setMaxAdContentRating(RequestConfiguration.MAX_AD_CONTENT_RATING_MA);
		MobileAds.setRequestConfiguration(builder.build());
		// init unity ads
		if (!AppHelper.isAdFree(getApplicationContext())) {
			// The formats LevelPlay is asked to initialise; each one is null-checked while copying
			// into the list.
			LevelPlay.AdFormat[] adFormats = new LevelPlay.AdFormat[]{
					LevelPlay.AdFormat.BANNER,
					LevelPlay.AdFormat.INTERSTITIAL,
					LevelPlay.AdFormat.NATIVE_AD,
					LevelPlay.AdFormat.REWARDED
			};
			ArrayList<LevelPlay.AdFormat> formatList = new ArrayList<>(adFormats.length);
			for (LevelPlay.AdFormat adFormat : adFormats) {
				Objects.requireNonNull(adFormat);
				formatList.add(adFormat);
			}
			List<LevelPlay.AdFormat> legacyAdFormats = Collections.unmodifiableList(formatList); // Immutable
			LevelPlayInitRequest initRequest = new LevelPlayInitRequest.Builder(
					getString(R.string.ironSource_app_key))
					.withLegacyAdFormats(legacyAdFormats)
					.build();
			AdsInitListener initListener = new AdsInitListener(this);
			// These metadata values are set after the request is built but before init is called.
			LevelPlay.setMetaData("do_not_sell", "true");
			LevelPlay.setMetaData("is_child_directed", "false");
			LevelPlay.setMetaData("AdMob_TFCD", "false");
			LevelPlay.setMetaData("AdMob_TFUA", "false");
			LevelPlay.setMetaData("AdMob_MaxContentRating", "MAX_AD_CONTENT_RATING_MA");
			LevelPlay.setMetaData("Facebook_IS_CacheFlag", "IMAGE");
			LevelPlay.setMetaData("META_Mixed_Audience", "true");
			LevelPlay.setMetaData("Pangle_COPPA", "0");
			// Runs on each creation of any subclass while the app is not ad-free, with
			// AdsInitListener receiving the result.
			LevelPlay.init(this, initRequest, initListener);
		}
		// ask for the notification permission
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			if (ContextCompat.checkSelfPermission(this,
					Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
				ActivityCompat.requestPermissions(this,
						new String[]{
								Manifest.permission.POST_NOTIFICATIONS
						},
						10101);
			}
		}

	}

	@Override
	public boolean onOptionsItemSelected(@NonNull MenuItem item) {
		// Routes the toolbar up button through the back dispatcher, so any back callbacks
		// registered by subclasses handle it like a back press.
		if (item.getItemId() == android.R.id.home) {
			// back button pressed
			getOnBackPressedDispatcher().onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onResume() {
		super.onResume();
		// cancel all notifications
		try {
			// Every resume of any subclass clears all of the app's notifications; a failure here
			// is swallowed so the resume still completes.
			NotificationHelper notificationHelper = new NotificationHelper(this);
			notificationHelper.getNotificationManager().cancelAll();
		} catch (Exception e) {
		}
		// switch to NoneActivity when required
		if (AppHelper.shouldShowNoneScreen(this)) {
			Intent intent = new Intent();
			intent.setClass(this, NoneActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			// finish() removes this screen, so back does not return to it from NoneActivity.
			startActivity(intent);
			finish();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// update remote config
		Context context = getApplicationContext();
		// The default of true means the fetch also runs when the flag has never been written.
		if (AppHelper.getPrefs(context).getBoolean(
				"is_remote_config_fetch_complete", true)) {
			AppHelper.fetchRemoteConfig(context);
		}
		// show app update dialog
		try {
			// Exceptions from parsing the remote JSON or building the dialog are swallowed so
			// onStart still completes.
			showAppUpdateDialog();
		} catch (Exception e) {
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		// hide dialog
		if (updateDialog != null && updateDialog.isShowing()) {
			// Dismissed here so the dialog's window is not left attached to a stopped activity.
			updateDialog.dismiss();
		}
	}

	@Override
	public final void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// switch to NoneActivity when required
		if (AppHelper.shouldShowNoneScreen(this)) {
			Intent intent = new Intent();
			intent.setClass(this, NoneActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			startActivity(intent);
			finish();
		}
	}

    public final void showAppUpdateDialog() {
	    RemoteConfig remoteConfig = RemoteConfig.getInstance();
	    // Nothing is shown when this value is empty or when the popup preference below is false.
	    String updateDetails = remoteConfig.getString("app_new_update_dialog_json");
	    // check if to show dialog
	    SharedPreferences preferences =
			    getSharedPreferences(SharedPrefsNames.getDefaultName(this), Context.MODE_PRIVATE);
	    boolean isPopup = preferences.getBoolean(
			    "is_popup_app_new_update_dialog", true);
	    if (isPopup && !TextUtils.isEmpty(updateDetails)) {
		    // Malformed JSON throws here, and the exception is caught by the caller in onStart.
		    AppUpdate update = new Gson().fromJson(updateDetails, AppUpdate.class);
		    int newVersionCode = update.versionCode;
		    boolean isCancelable = update.isCancelable;
		    // check for internet connection
		    boolean isConnected = NetworkUtils.isConnected(this);
		    // Without a connection, the app switches to NoneActivity instead of showing the
		    // dialog, but only when update JSON is present and popups are enabled.
		    if (isConnected) {
			    // check for new version
			    if (newVersionCode > 28) {
				    // disable popup dialog if not cancelable
				    AppHelper.getPrefs(this).edit().putBoolean(
						    "is_popup_app_new_update_dialog", !isCancelable).apply();
				    // get data
				    String defaultTitle = getString(R.string.app_update_title);
				    String defaultMessage = isCancelable ? getString(R.string.app_update_summary_optional)
						    : getString(R.string.app_update_required_summary);
				    String title = update.title;
				    String message = isCancelable ? update.message : update.message_required;
				    // The remote title is used unless it is empty; the same rule applies to the
				    // message, which comes from message or message_required depending on
				    // isCancelable.
				    if (TextUtils.isEmpty(title) || title.equalsIgnoreCase(defaultTitle)) {
					    title = defaultTitle;
				    }
				    if (TextUtils.isEmpty(message) || message.equalsIgnoreCase(defaultMessage)) {
					    message = defaultMessage;
				    }
				    String defaultButton = getString(R.string.app_update_button);
				    // Label priority: "open app" when the package is already installed, then
				    // install, then update, then the default label.
				    if (update.isInstall) {
					    defaultButton = getString(R.string.app_update_button_install);
				    } else if (update.isUpdate) {
					    defaultButton = getString(R.string.app_update_button_update);
				    }
				    boolean isAppInstalled =
						    AppHelper.isAppInstalled(this, update.packageName);
				    if (isAppInstalled) {
					    defaultButton = getString(R.string.open_app);
				    }
				    updateDialog =
						    new Dialog(this, R.style.app_update_dialog);
				    // A non-cancelable dialog ignores back presses and taps outside it.
				    updateDialog.setCancelable(isCancelable);
				    updateDialog.setContentView(R.layout.dialog_app_update_layout);
				    if (updateDialog.getWindow() != null) {
					    updateDialog.getWindow().getAttributes().windowAnimations =
							    R.style.DialogAnimationSlide;
				    }
				    TextView UpdateTitle = updateDialog.findViewById(R.id.item_title);
				    TextView UpdateMessage = updateDialog.findViewById(R.id.item_details);
				    Button closeDialog = updateDialog.findViewById(R.id.buttonCancel);
				    Button UpdateApp = updateDialog.findViewById(R.id.buttonSubmit);
				    UpdateTitle.setText(title);
				    UpdateMessage.setText(message);
				    UpdateApp.setText(defaultButton);
				    // set clicks
				    closeDialog.setOnClickListener(new DialogClickListener(1,
						    this, updateDialog, isCancelable));
				    closeDialog.setOnLongClickListener(new BaseActivityToastListener(this, closeDialog, 0));
				    UpdateApp.setOnClickListener(new AppUpdateClickListener
						    (this, update, isAppInstalled, updateDialog));
				    UpdateApp.setOnLongClickListener(
						    new BaseActivityToastListener(this, UpdateApp, 1));

				    // show dialog
				    updateDialog.show();
			    }
		    } else {
			    // no connection
			    Intent intent = new Intent();
			    intent.setClass(this, NoneActivity.class);
			    intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			    startActivity(intent);
			    finish();
		    }
	    }
    }

	/**
	 * This overload and the View-and-params one are final, so these two paths always apply the
	 * insets; the single View overload can be overridden.
	 */
	@Override
	public final void setContentView(int layoutResId) {
		super.setContentView(layoutResId);
		applyWindowInsets();
	}

	@Override
	public final void setContentView(View view, ViewGroup.LayoutParams params) {
		super.setContentView(view, params);
		applyWindowInsets();
	}

	@Override
	public void setContentView(View view) {
		super.setContentView(view);
		applyWindowInsets();
	}

	/**
	 * Holds the most recently built update dialog so onStop can dismiss it; each new dialog
	 * replaces the reference.
	 */
	public Dialog updateDialog;
	public static final int DEFAULT_FLAGS = 0;

	@NonNull
	public abstract Class getInsetsTargetClass();

	public final void applyWindowInsets() {
		// Layouts without an app_coordinator view get no insets listener.
		View contentView = findViewById(R.id.app_coordinator);

		// Ensure contentView is not null
		if (contentView != null) {
			// Check if the activity is one of the specific ones (e.g., EntryDetailActivity)
			final Class targetClass = getInsetsTargetClass();
			// The classes that get the insets listener, currently only EntryDetailActivity; a
			// duplicate entry throws IllegalArgumentException.
			Object[] insetsClasses = new Object[]{
					EntryDetailActivity.class
			};
			HashSet<Object> insetsSet = new HashSet<>(1);
			for (Object obj : insetsClasses) {
				Objects.requireNonNull(obj);
				if (!insetsSet.add(obj)) {
					throw new IllegalArgumentException("duplicate element: " + obj);
				}
			}
			// The check is equality against the returned class, so a subclass gets the listener
			// only if it returns a listed class itself.
			if (Collections.unmodifiableSet(insetsSet).contains(targetClass)) {
				ViewInsetsListener insetsListener = new ViewInsetsListener(9);
				ViewCompat.setOnApplyWindowInsetsListener(contentView, insetsListener);
			}
		}
	}

	/**
	 * NEW_TASK with CLEAR_TASK empties the task, so StartActivity starts as its only activity with
	 * "is_go_home" set to true; the context argument is used only to resolve the class.
	 */
	public final void returnToStart(Context context) {
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		intent.setClass(context, StartActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		intent.putExtra("is_go_home", true);
		startActivity(intent);
		finish();
	}
}
