/*
 * Runs deferred actions for SearchFragment and does nothing once the fragment is detached. Kind 1
 * plays pendingArguments if any are waiting. Every other kind hides the loading progress and asks
 * the web view for the page's HTML, which HtmlSourceCallback decodes and passes to search.
 */
package app.kind.video;

import android.view.View;

/**
 * Kind 1 plays the video that waited for an interstitial to close; kind 2 reads the web search page
 * again after it was scrolled down for more results.
 */
public final class WebViewRunnable implements Runnable {
    public final SearchFragment fragment;
    public final int kind;

    public WebViewRunnable(SearchFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (!fragment.isAdded()) return;
        if (kind == 1) {
            if (fragment.pendingArguments != null) fragment.playVideo(fragment.pendingArguments);
            return;
        }
        if (fragment.loadingProgress != null) fragment.loadingProgress.setVisibility(View.GONE);
        if (fragment.webView != null) {
            // The script returns the outerHTML of the html element, so markup added after the
            // first load is included.
            fragment.webView.evaluateJavascript("(function() {return document.getElementsByTagName('html')[0].outerHTML;})();",
                    new HtmlSourceCallback(0, fragment));
        }
    }
}
