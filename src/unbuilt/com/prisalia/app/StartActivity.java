/*
 * Library code, not built: the body of androidx.preference.PreferenceManager.setDefaultValues that the shrinker
 * inlined into StartActivity.onCreate. The program now calls PreferenceManager.setDefaultValues (with the
 * preference XML, R.xml.preferences) in src/main/java/com/prisalia/app/StartActivity.java. The lines are kept
 * here unchanged.
 */
            z_2 res = new z_2(this);
            res.f = appPreferences;
            res.c = null;
            /**
             * This call comes only after both assignments above, so it runs with f already set to
             * appPreferences and c already set to null.
             */
            res.d(this);
