/*
 * On every scroll of the view tree, starts the fragment's ad load once the native ad container is
 * at least partly visible on screen.
 */
package app.entrydetail;

import android.view.View;
import android.view.ViewTreeObserver;

public final class ScrollVisibilityListener implements ViewTreeObserver.OnScrollChangedListener {
    public final EntryDetailFragment fragment;

    public ScrollVisibilityListener(EntryDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onScrollChanged() {
        EntryDetailFragment fragment = this.fragment;
        View view = fragment.nativeAdContainer;
        // Load ads once, the first time the container scrolls into view
        if (view != null && view.getGlobalVisibleRect(EntryDetailFragment.EMPTY_RECT) && !fragment.isPendingLoad) {
            // The flag is set before loadAds is called, so later scroll events skip the load.
            fragment.isPendingLoad = true;
            fragment.loadAds();
        }
    }
}
