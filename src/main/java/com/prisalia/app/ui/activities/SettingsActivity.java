package com.prisalia.app.ui.activities;

import app.support.AppHelper;

import config.RemoteConfig;

import K1.u_2;
import K1.z_2;

import S4.f_2;

import android.graphics.BlendMode;
import android.graphics.BlendModeColorFilter;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import androidx.appcompat.widget.Toolbar;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceGroup;
import androidx.preference.PreferenceScreen;

import callbacks.Callback;

import com.prisalia.app.R;
import com.google.android.gms.internal.measurement.z1;

import app.listeners.SettingsPreferenceClickListener;

/**
 * Settings screen that hosts SettingsFragment in the content area.
 */
public class SettingsActivity extends BaseActivity {

    @Override
    public final Class getInsetsTargetClass() {
        return SettingsActivity.class;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Apply theme
        AppHelper.applyThemeStyle(this, false);

        // The theme is applied before super.onCreate and setContentView so the inflated views pick
        // it up.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_settings);

        Toolbar toolbar = findViewById(R.id.toolbar);
        if (null != toolbar) {
            setSupportActionBar(toolbar);
        }

        z1 actionBar = q();
        if (actionBar != null) {
            actionBar.D(true);
        }

        // Display the fragment as the main content.
        r0.a_2 transaction = new r0.a_2(m());
        transaction.i(R.id.content, new SettingsFragment(), null);
        transaction.d(false);
    }

    public static class SettingsFragment extends u_2 {

        /**
         * A null rootKey shows the whole inflated hierarchy. Otherwise the key must name a nested
         * PreferenceScreen, or IllegalArgumentException is thrown.
         */
        @Override
        public void k0(final String rootKey) {
            z_2 manager = Z;
            if (manager == null) {
                // Fails fast when called before super.onCreate, as the message states.
                throw new RuntimeException("This should be called after super.onCreate.");
            }
            // Inflate the preference hierarchy and make it the current screen.
            PreferenceScreen preferenceScreen = manager.d(b0());
            PreferenceScreen screen;
            if (rootKey == null) {
                screen = preferenceScreen;
            } else {
                final Preference preference = preferenceScreen.x(rootKey);
                if (preference instanceof PreferenceScreen) {
                    screen = (PreferenceScreen) preference;
                } else {
                    throw new IllegalArgumentException("Preference object with key " + rootKey + " is not a PreferenceScreen");
                }
            }
            z_2 manager1 = Z;
            PreferenceGroup oldScreen = manager1.g;
            // The screen is swapped only when it differs from the current one, and message 1 is
            // queued only if none is pending, so repeated calls do not stack duplicate messages.
            if (screen != oldScreen) {
                if (oldScreen != null) {
                    oldScreen.m();
                }
                manager1.g = screen;
                b0 = true;
                if (c0) {
                    Handler handler = e0;
                    if (!handler.hasMessages(1)) {
                        handler.obtainMessage(1).sendToTarget();
                    }
                }
            }

            // Every lookup below goes through the screen set above, so this order must stay.
            Preference pref1 = Z.g.x("feedback_pref");
            if (pref1 != null) {
                final RemoteConfig config = RemoteConfig.getInstance();
                String contactEmail = config.getString("contact_email");

                // The feedback entry is hidden when contact_email is empty; its listener is
                // attached either way.
                pref1.u(!TextUtils.isEmpty(contactEmail));

                pref1.e = new SettingsPreferenceClickListener(this, contactEmail, 0);
            }

            Preference pref2 = Z.g.x("privacy_pref");
            if (pref2 != null) {
                pref2.e = new Callback(14, this);
            }

            // The category is only ever switched visible here, when at least one social entry has
            // a value; it is never hidden. With every value empty, its visibility is whatever the
            // hierarchy declares. A non-category under this key fails the cast.
            PreferenceCategory prefCategory = (PreferenceCategory) Z.g.x("social_pref");
            if (prefCategory != null) {
                Preference pref3 = Z.g.x("social_fb_pref");
                if (pref3 != null) {
                    final RemoteConfig config = RemoteConfig.getInstance();
                    // Each social entry follows one rule: hidden when its config string is empty,
                    // with a click listener attached only when shown.
                    String fbUrl = config.getString("facebook_url");

                    boolean visible = !TextUtils.isEmpty(fbUrl);
                    pref3.u(visible);

                    if (visible) {
                        prefCategory.u(true);
                        pref3.e = new SettingsPreferenceClickListener(this, fbUrl, 1);
                    }
                }

                Preference pref4 = Z.g.x("social_ig_pref");
                if (pref4 != null) {
                    final RemoteConfig config = RemoteConfig.getInstance();
                    String instagramUrl = config.getString("instagram_url");

                    boolean visible = !TextUtils.isEmpty(instagramUrl);
                    pref4.u(visible);
                    if (visible) {
                        prefCategory.u(true);
                        pref4.e = new SettingsPreferenceClickListener(this, instagramUrl, 2);
                    }
                }

                Preference pref5 = Z.g.x("social_tg_pref");
                if (pref5 != null) {
                    final RemoteConfig config = RemoteConfig.getInstance();
                    String telegramUrl = config.getString("telegram_url");

                    boolean visible = !TextUtils.isEmpty(telegramUrl);
                    pref5.u(visible);
                    if (visible) {
                        prefCategory.u(true);
                        pref5.e = new SettingsPreferenceClickListener(this, telegramUrl, 3);
                    }
                }

                Preference pref6 = Z.g.x("social_tt_pref");
                if (pref6 != null) {
                    final RemoteConfig config = RemoteConfig.getInstance();
                    String tiktokUrl = config.getString("tiktok_url");

                    boolean visible = !TextUtils.isEmpty(tiktokUrl);
                    pref6.u(visible);
                    if (visible) {
                        prefCategory.u(true);
                        pref6.e = new SettingsPreferenceClickListener(this, tiktokUrl, 4);
                    }
                }

                Preference pref7 = Z.g.x("social_tw_pref");
                if (pref7 != null) {
                    final RemoteConfig config = RemoteConfig.getInstance();
                    // The config key is social_x_url, not a twitter_* key, although the preference
                    // key says tw.
                    String twitterUrl = config.getString("social_x_url");

                    boolean visible = !TextUtils.isEmpty(twitterUrl);
                    pref7.u(visible);
                    if (visible) {
                        prefCategory.u(true);
                        pref7.e = new SettingsPreferenceClickListener(this, twitterUrl, 5);
                    }

                    // Get the preference's icon and change its color based on the current theme.
                    if (pref7.j == null) {
                        int iconResId = pref7.i;
                        if (iconResId != 0) {
                            pref7.j = f_2.e(pref7.a, iconResId);
                        }
                    }
                    final Drawable icon = pref7.j;
                    if (icon != null) {
                        if (AppHelper.isDarkTheme(Z())) {
                            // mutate() gives this drawable its own state, so the tint does not
                            // spread to other users of the same resource.
                            icon.mutate();
                            int color = Color.parseColor("#fcfcfc");
                            // BlendModeColorFilter exists only from API 29 (Q); older versions
                            // need the PorterDuff overload.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                // Set the color using the BlendModeColorFilter API (API level 29 and above)
                                icon.setColorFilter(new BlendModeColorFilter(color, BlendMode.SRC_IN));
                            } else {
                                // Set the color using the ColorFilter API (API level 28 and below)
                                icon.setColorFilter(color, PorterDuff.Mode.SRC_IN);
                            }

                            if (pref7.j != icon) {
                                pref7.j = icon;
                                pref7.i = 0;
                                pref7.g();
                            }
                        }
                    }
                }

                Preference pref8 = Z.g.x("social_wa_pref");
                if (pref8 != null) {
                    final RemoteConfig config = RemoteConfig.getInstance();
                    String whatsappUrl = config.getString("whatsapp_url");

                    boolean visible = !TextUtils.isEmpty(whatsappUrl);
                    pref8.u(visible);
                    if (visible) {
                        prefCategory.u(true);
                        pref8.e = new SettingsPreferenceClickListener(this, whatsappUrl, 6);
                    }
                }

                Preference pref9 = Z.g.x("social_yt_pref");
                if (pref9 != null) {
                    final RemoteConfig config = RemoteConfig.getInstance();
                    // This entry passes a channel id, not a URL, to its listener.
                    String youTubeId = config.getString("youtube_channel_id");

                    boolean visible = !TextUtils.isEmpty(youTubeId);
                    pref9.u(visible);
                    if (visible) {
                        prefCategory.u(true);
                        pref9.e = new SettingsPreferenceClickListener(this, youTubeId, 7);
                    }
                }
            }
        }
    }
}
