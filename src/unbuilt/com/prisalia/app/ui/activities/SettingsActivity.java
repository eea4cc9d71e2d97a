/*
 * androidx.preference internals inlined into SettingsActivity: PreferenceFragmentCompat
 * .setPreferencesFromResource (onCreatePreferences) and Preference.getIcon/setIcon, with their imports.
 */
import K1.u_2;
import K1.z_2;

import S4.f_2;

            z_2 manager = Z;
            if (manager == null) {
                // Fails fast when called before super.onCreate, as the message states.
                throw new RuntimeException("This should be called after super.onCreate.");
            }
            // Inflate the preference hierarchy and make it the current screen.
            PreferenceScreen preferenceScreen = manager.d(b0());
            PreferenceScreen screen;
            /**
             * A null rootKey shows the whole inflated hierarchy; otherwise x(rootKey) must give a
             * PreferenceScreen, and if it gives null for the key that throws too, since null is
             * never an instance of a type.
             */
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
                    // The outgoing screen gets m() before the manager's g field is pointed at the
                    // new one.
                    oldScreen.m();
                }
                manager1.g = screen;
                // b0 records the change even when c0 is false; only the handler message waits for
                // c0.
                b0 = true;
                if (c0) {
                    Handler handler = e0;
                    if (!handler.hasMessages(1)) {
                        handler.obtainMessage(1).sendToTarget();
                    }
                }
            }

                    /**
                     * The icon is loaded lazily: j is built from resource id i on first access,
                     * and an id of 0 leaves j null.
                     */
                    if (pref7.j == null) {
                        int iconResId = pref7.i;
                        if (iconResId != 0) {
                            pref7.j = f_2.e(pref7.a, iconResId);
                        }
                    }

                            /**
                             * Setting a drawable directly clears the resource id to 0, so the lazy
                             * load above never replaces it; g() runs only when the drawable really
                             * changes.
                             */
                            if (pref7.j != icon) {
                                pref7.j = icon;
                                pref7.i = 0;
                                pref7.g();
                            }

