/*
 * Restarts the fragment's paused WebView: onResume and resumeTimers undo a pause of both the page
 * and its timers.
 */
package tasks;

import app.submodule.SubmoduleFragment;

/** Kind 1: the module screen's web page runs again once an interstitial has closed. */
public final class WebPageRunnable implements Runnable {
    public final int kind;
    public final SubmoduleFragment fragment;

    public WebPageRunnable(int kind, SubmoduleFragment fragment) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // Checked first, so a run after the fragment has detached or lost its view does nothing.
        if (fragment.isAdded() && fragment.webView != null) {
            fragment.webView.onResume();
            fragment.webView.resumeTimers();
        }
    }
}
