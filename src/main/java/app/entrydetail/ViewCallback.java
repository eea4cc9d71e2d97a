/*
 * Tab listener that only reacts when a tab is reselected. Reselection calls
 * AppHelper.markToolbarClicked with the context of a FeedFragment for kind 0, or of a
 * SubmoduleFragment for any other kind. Selection and unselection do nothing.
 */
package app.entrydetail;

import app.support.AppHelper;
import app.submodule.SubmoduleFragment;

import com.google.android.material.tabs.TabLayout;

public final class ViewCallback implements TabLayout.OnTabSelectedListener {
    public final int kind;
    /**
     * The runtime class of fragment must match kind, because onTabReselected casts it by kind and
     * a mismatch throws ClassCastException.
     */
    public final androidx.fragment.app.Fragment fragment;

    public ViewCallback(int kind, androidx.fragment.app.Fragment fragment) {
        this.kind = kind;
        this.fragment = fragment;
    }

    private final void onFocus(TabLayout.Tab event) {
    }

    private final void onBlur(TabLayout.Tab event) {
    }

    @Override
    public final void onTabReselected(TabLayout.Tab tab) {
        switch (this.kind) {
            case 0:
                AppHelper.markToolbarClicked(((FeedFragment) fragment).requireContext());
                return;
            default:
                AppHelper.markToolbarClicked(((SubmoduleFragment) fragment).requireContext());
        }
    }

    @Override
    public final void onTabSelected(TabLayout.Tab event) {
        switch (this.kind) {
            case 0:
                break;
            default:
                break;
        }
    }

    @Override
    public final void onTabUnselected(TabLayout.Tab event) {
    }
}
