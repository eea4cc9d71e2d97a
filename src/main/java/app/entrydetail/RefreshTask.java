/*
 * Runnable for an EntryListFragment. Mode 0 hides the swipe-refresh spinner, mode 1 reloads the
 * entries with the fragment's stored loadArgs, and any other mode shows the spinner.
 */
package app.entrydetail;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public final class RefreshTask implements Runnable {
    public final int mode;
    public final EntryListFragment fragment;

    public RefreshTask(EntryListFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        EntryListFragment fragment = this.fragment;
        SwipeRefreshLayout swipeRefreshLayout = null;
        switch (this.mode) {
            case 0:
                // The layout is read when the task runs, not when it was posted, so if the view
                // was torn down in between, the field is null and the spinner call is skipped.
                swipeRefreshLayout = fragment.swipeRefreshLayout;
                if (swipeRefreshLayout != null) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                break;
            case 1:
                // The reload is skipped unless isAdded() is true and isRemoving() is false.
                if (fragment.isAdded() && !fragment.isRemoving())
                    fragment.loadEntries(fragment.loadArgs);
                break;
            default:
                swipeRefreshLayout = fragment.swipeRefreshLayout;
                if (swipeRefreshLayout != null) {
                    swipeRefreshLayout.setRefreshing(true);
                }
        }
    }
}
