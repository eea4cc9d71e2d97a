/*
 * Chrome client that mirrors page load progress onto the activity's progress bar. Once progress
 * reaches 100, it hides the bar and posts a delayed action that stops the swipe-refresh spinner.
 * Fullscreen handling comes from the superclass, which is built with the target view and the
 * container to remove.
 */
package app.listeners;

import app.web.FullscreenChromeClient;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.prisalia.app.ui.activities.MyWebViewActivity;

/**
 * Chrome client that shows the page load progress and stops the refresh indicator once loading is complete.
 */
public final class WebViewProgressClient extends FullscreenChromeClient {
    public final MyWebViewActivity activity;

    public WebViewProgressClient(final MyWebViewActivity activity, final View target, final ViewGroup toRemove) {
        super(target, toRemove);
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(final WebView webView, final int progress) {
        // Without a progress bar nothing happens, so the spinner is not stopped from here either.
        if (activity.progressBar != null) {
            activity.progressBar.setProgress(progress);

            // Only 100 counts as done; any lower value shows the bar again.
            if (progress == 100) {
                activity.progressBar.setVisibility(ProgressBar.GONE);

                if (activity.swipeRefreshLayout != null) {
                    // Kind 2 reaches the delayed action's default branch, so the spinner is turned
                    // off about 250 ms later, on an animation frame.
                    activity.swipeRefreshLayout.postOnAnimationDelayed(new WebViewDelayedAction(activity, 2), 250);
                }
            } else {
                activity.progressBar.setVisibility(ProgressBar.VISIBLE);
            }
        }
    }
}
