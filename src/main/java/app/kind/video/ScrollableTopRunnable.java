/*
 * Runs one of two deferred actions, chosen by kind. Kind 1 opens pendingBundle if the fragment is
 * attached and a bundle is waiting. Any other kind stops the swipe spinner. That happens only when
 * the fragment is attached, the spinner, the view model and its workScheduler exist, and the
 * spinner is still turning.
 */
package app.kind.video;

/**
 * Kind 0: after the list is resumed, a spinner left from a finished refresh is stopped. Kind 1: the
 * video that waited for an interstitial to close is played.
 */
public final class ScrollableTopRunnable implements Runnable {
    public final VideoListFragment fragment;
    public final int kind;

    public ScrollableTopRunnable(VideoListFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 1) {
            if (fragment.isAdded() && fragment.pendingBundle != null) fragment.openVideo(fragment.pendingBundle);
            return;
        }
        if (fragment.isAdded() && fragment.getSwipeRefresh() != null && fragment.getViewModel() != null
                && fragment.getViewModel().workScheduler != null && fragment.getSwipeRefresh().isRefreshing()) {
            fragment.getSwipeRefresh().setRefreshing(false);
        }
    }
}
