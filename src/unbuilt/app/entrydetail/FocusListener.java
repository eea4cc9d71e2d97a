/*
 * Library code, not built: kinds 2 and default of the shrinker-merged focus listener app.entrydetail.FocusListener,
 * which belong to the preference widgets of androidx.preference. The program keeps kinds 0 and 1 in
 * src/main/java/app/entrydetail/FocusListener.java. The lines are kept here unchanged.
 */
package app.entrydetail;

import android.view.View;
import android.webkit.WebView;

import app.kind.video.SearchFragment;
import app.settings.SettingsSwitchHolder;
import app.settings.SettingsToggle;

/**
 * The kind selects the target type: 0 EntrySearchFragment, 1 SearchFragment, 2 SettingsToggle, anything
 * else SettingsSwitchHolder. A mismatched target throws ClassCastException.
 */

            case 2:
                SettingsToggle settingsToggle = (SettingsToggle) target;
                /**
                 * currentValue() is passed straight back to applyValue, so the toggle reapplies
                 * its own value every time this focus event arrives.
                 */
                settingsToggle.applyValue(settingsToggle.currentValue());
                return;
            default:
                /**
                 * On gaining focus, only hasFocus and refreshState change. The active flag and
                 * pending keep their previous values.
                 */
                SettingsSwitchHolder settingsSwitchHolder = (SettingsSwitchHolder) target;
                // Focus is stored before refreshState so the refresh sees the new value. Losing
                // focus also deactivates the holder and clears pending.
                settingsSwitchHolder.hasFocus = hasFocus;
                settingsSwitchHolder.refreshState();
                if (!hasFocus) {
                    settingsSwitchHolder.setActive(false);
                    settingsSwitchHolder.pending = false;
                    return;
                }
                return;
