/*
 * Library code, not built: the body of Fragment.setHasOptionsMenu(true) that the shrinker inlined into
 * EntryDetailFragment.onCreate, which now calls it (src/main/java/app/entrydetail/EntryDetailFragment.java).
 * The lines are kept here unchanged.
 */
        // Enable the options menu for this fragment
        if (!hasMenu) {
            // The flag is set first, so repeat calls do nothing and invalidation is requested at
            // most once per change from false to true.
            hasMenu = true;
            // The options menu is invalidated only when the fragment is added and visible, so
            // there is no refresh for a hidden fragment.
            if (isAdded() && !isHidden()) {
                // The request goes to the host activity, not to the fragment itself.
                host.activity.invalidateOptionsMenu();
            }
        }

