/*
 * Shows the app's settings: the activity applies its theme, sets up a toolbar with an up arrow,
 * and places a preference fragment in its content area. The fragment inflates the preference tree
 * from XML, then uses remote config values to decide which entries are visible and what each one
 * opens. Feedback and social entries share one click listener class, which tells them apart by an
 * integer code, while the privacy entry uses a separate callback. Each social entry appears only
 * when its remote value is non-empty, and any entry that appears also reveals its category.
 */
package com.prisalia.app.ui.activities;

import app.support.AppHelper;

import config.RemoteConfig;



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
import androidx.appcompat.app.ActionBar;
import androidx.preference.PreferenceFragmentCompat;

import dialogs.LegalDocsDialogFragment;

import app.listeners.SettingsPreferenceClickListener;

public class SettingsActivity extends BaseActivity {

    @Override
    public final Class getInsetsTargetClass() {
        return SettingsActivity.class;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Apply theme
        AppHelper.applyThemeStyle(this, false);

        // super.onCreate runs after the theme call and before setContentView, so the theme is in
        // place when the layout is inflated.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_settings);

        Toolbar toolbar = findViewById(R.id.toolbar);
        // The layout may have no toolbar; in that case any action bar comes from the theme, and
        // the null check below also covers there being none at all.
        if (null != toolbar) {
            setSupportActionBar(toolbar);
        }

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // Display the fragment as the main content.
        getSupportFragmentManager().beginTransaction()
        .replace(R.id.content, new SettingsFragment(), null)
        .commit();
    }

    /**
     * The class is static, so the framework can recreate it through its no-argument constructor
     * without holding a reference to an outer activity.
     */
    public static class SettingsFragment extends PreferenceFragmentCompat {

        @Override
        public void onCreatePreferences(Bundle savedInstanceState, final String rootKey) {
            // rootKey is passed through, so a non-null key shows only the sub-screen with that
            // key. For entries outside that sub-screen, findPreference returns null, and the null
            // checks below absorb this.
            setPreferencesFromResource(R.xml.preferences, rootKey);

            Preference feedbackPref = findPreference("feedback_pref");
            if (feedbackPref != null) {
                final RemoteConfig config = RemoteConfig.getInstance();
                // The value is read once and used both to decide visibility and as the listener's
                // target.
                String contactEmail = config.getString("contact_email");

                // An empty or missing email hides the entry. The listener is still attached, but a
                // hidden preference cannot be clicked.
                feedbackPref.setVisible(!TextUtils.isEmpty(contactEmail));

                // Code 0 marks the feedback entry for the shared listener; the social entries use
                // codes 1 to 7.
                feedbackPref.setOnPreferenceClickListener(new SettingsPreferenceClickListener(this, contactEmail, 0));
            }

            Preference privacyPref = findPreference("privacy_pref");
            if (privacyPref != null) {
                // Privacy clicks go to a separate callback, created with code 14 and this
                // fragment.
                privacyPref.setOnPreferenceClickListener(new Callback(14, this));
            }

            // The category is only ever shown here, never hidden, so its starting visibility comes
            // from the XML and stays as it is when every social value is empty.
            PreferenceCategory prefCategory = (PreferenceCategory) findPreference("social_pref");
            if (prefCategory != null) {
                Preference facebookPref = findPreference("social_fb_pref");
                if (facebookPref != null) {
                    final RemoteConfig config = RemoteConfig.getInstance();
                    String fbUrl = config.getString("facebook_url");

                    // For example, an empty facebook_url gives visible false, so the entry is
                    // hidden and no listener is set; a non-empty URL shows the entry with code 1.
                    boolean visible = !TextUtils.isEmpty(fbUrl);
                    facebookPref.setVisible(visible);

                    if (visible) {
                        // A single visible entry is enough to reveal the whole category.
                        prefCategory.setVisible(true);
                        facebookPref.setOnPreferenceClickListener(new SettingsPreferenceClickListener(this, fbUrl, 1));
                    }
                }

                Preference instagramPref = findPreference("social_ig_pref");
                if (instagramPref != null) {
                    final RemoteConfig config = RemoteConfig.getInstance();
                    String instagramUrl = config.getString("instagram_url");

                    boolean visible = !TextUtils.isEmpty(instagramUrl);
                    instagramPref.setVisible(visible);
                    if (visible) {
                        prefCategory.setVisible(true);
                        instagramPref.setOnPreferenceClickListener(new SettingsPreferenceClickListener(this, instagramUrl, 2));
                    }
                }

                Preference telegramPref = findPreference("social_tg_pref");
                if (telegramPref != null) {
                    final RemoteConfig config = RemoteConfig.getInstance();
                    String telegramUrl = config.getString("telegram_url");

                    boolean visible = !TextUtils.isEmpty(telegramUrl);
                    telegramPref.setVisible(visible);
                    if (visible) {
                        prefCategory.setVisible(true);
                        telegramPref.setOnPreferenceClickListener(new SettingsPreferenceClickListener(this, telegramUrl, 3));
                    }
                }

                Preference tiktokPref = findPreference("social_tt_pref");
                if (tiktokPref != null) {
                    final RemoteConfig config = RemoteConfig.getInstance();
                    String tiktokUrl = config.getString("tiktok_url");

                    boolean visible = !TextUtils.isEmpty(tiktokUrl);
                    tiktokPref.setVisible(visible);
                    if (visible) {
                        prefCategory.setVisible(true);
                        tiktokPref.setOnPreferenceClickListener(new SettingsPreferenceClickListener(this, tiktokUrl, 4));
                    }
                }

                Preference twitterPref = findPreference("social_tw_pref");
                if (twitterPref != null) {
                    final RemoteConfig config = RemoteConfig.getInstance();
                    // This entry is driven by the social_x_url key and uses code 5.
                    String twitterUrl = config.getString("social_x_url");

                    boolean visible = !TextUtils.isEmpty(twitterUrl);
                    twitterPref.setVisible(visible);
                    if (visible) {
                        prefCategory.setVisible(true);
                        twitterPref.setOnPreferenceClickListener(new SettingsPreferenceClickListener(this, twitterUrl, 5));
                    }

                    // Get the preference's icon and change its color based on the current theme.
                    final Drawable icon = twitterPref.getIcon();
                    if (icon != null) {
                        // Only dark themes get the tint; in a light theme the icon keeps its
                        // drawable colors.
                        if (AppHelper.isDarkTheme(requireActivity())) {
                            // mutate gives this drawable its own state, so the tint does not
                            // spread to other users of the same icon resource.
                            icon.mutate();
                            int color = Color.parseColor("#fcfcfc");
                            // Both branches use SRC_IN, which keeps the icon's shape from its
                            // alpha and fills that shape with the near-white color. The branch
                            // only picks which API is available on the running version.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                // Set the color using the BlendModeColorFilter API (API level 29 and above)
                                icon.setColorFilter(new BlendModeColorFilter(color, BlendMode.SRC_IN));
                            } else {
                                // Set the color using the ColorFilter API (API level 28 and below)
                                icon.setColorFilter(color, PorterDuff.Mode.SRC_IN);
                            }

                            // The drawable is set back so the preference displays the tinted
                            // version.
                            twitterPref.setIcon(icon);
                        }
                    }
                }

                Preference whatsappPref = findPreference("social_wa_pref");
                if (whatsappPref != null) {
                    final RemoteConfig config = RemoteConfig.getInstance();
                    String whatsappUrl = config.getString("whatsapp_url");

                    boolean visible = !TextUtils.isEmpty(whatsappUrl);
                    whatsappPref.setVisible(visible);
                    if (visible) {
                        prefCategory.setVisible(true);
                        whatsappPref.setOnPreferenceClickListener(new SettingsPreferenceClickListener(this, whatsappUrl, 6));
                    }
                }

                Preference youtubePref = findPreference("social_yt_pref");
                if (youtubePref != null) {
                    final RemoteConfig config = RemoteConfig.getInstance();
                    // Unlike the other social entries, this key holds a channel id rather than a
                    // URL, and the listener receives that id with code 7.
                    String youTubeId = config.getString("youtube_channel_id");

                    boolean visible = !TextUtils.isEmpty(youTubeId);
                    youtubePref.setVisible(visible);
                    if (visible) {
                        prefCategory.setVisible(true);
                        youtubePref.setOnPreferenceClickListener(new SettingsPreferenceClickListener(this, youTubeId, 7));
                    }
                }
            }
        }
    }
}
