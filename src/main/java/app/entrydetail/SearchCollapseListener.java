/*
 * Turns the collapse of a search action view into a back press on the owning fragment's activity.
 */
package app.entrydetail;

import android.view.MenuItem;

import androidx.fragment.app.Fragment;
import app.kind.video.SearchFragment;

/**
 * Kind 0 expects a EntrySearchFragment and every other kind a SearchFragment.
 */
public final class SearchCollapseListener implements MenuItem.OnActionExpandListener {
    public final int kind;
    public final Fragment fragment;

    public SearchCollapseListener(int kind, Fragment baseWebHost) {
        this.kind = kind;
        this.fragment = baseWebHost;
    }

    @Override
    public final boolean onMenuItemActionCollapse(MenuItem menuItem) {
        switch (this.kind) {
            case 0:
                ((EntrySearchFragment) this.fragment).requireActivity().onBackPressed();
                // Returning false stops the menu item from collapsing itself, leaving the back
                // press to handle leaving the screen.
                return false;
            default:
                ((SearchFragment) this.fragment).requireActivity().onBackPressed();
                return false;
        }
    }

    @Override
    public final boolean onMenuItemActionExpand(MenuItem menuItem) {
        switch (this.kind) {
            case 0:
                // Both kinds let the action view expand.
                return true;
            default:
                return true;
        }
    }
}
