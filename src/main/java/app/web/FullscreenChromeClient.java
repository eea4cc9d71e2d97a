/*
 * The WebView calls onShowCustomView when a page enters full screen and onHideCustomView when it
 * leaves. customViewShown guards both, so only one custom view is held at a time and a second hide
 * does nothing. target, container and callback may each be null, and each step that needs one is
 * skipped when it is missing.
 */
package app.web;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.widget.FrameLayout;

import app.entrydetail.ChromeClientCallback;

/**
 * Plays a web page's video full screen: while the page shows its custom view, the target view (the
 * page content) is hidden and the custom view fills the container; leaving full screen restores it.
 */
public class FullscreenChromeClient extends WebChromeClient {
    public final View target;
    public final ViewGroup container;
    public ChromeClientCallback callback;
    public View customView;
    public CustomViewCallback customViewCallback;
    public boolean customViewShown;

    public FullscreenChromeClient(View target, ViewGroup container) {
        this.target = target;
        this.container = container;
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback viewCallback) {
        if (customViewShown) {
            // A second full-screen request while one is showing is refused by ending it at once
            // through its own callback.
            viewCallback.onCustomViewHidden();
            return;
        }
        customView = view;
        customViewCallback = viewCallback;
        customViewShown = true;
        if (target != null) target.setVisibility(View.GONE);
        if (container != null) {
            // The custom view is added at full size. container should be a FrameLayout for these
            // layout params to apply.
            container.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        if (callback != null) callback.onFullscreenChanged(true);
    }

    @Override
    public void onHideCustomView() {
        // Ignored when nothing is showing, so repeated hides are harmless.
        if (!customViewShown) return;
        customViewShown = false;
        if (container != null && customView != null) container.removeView(customView);
        if (target != null) target.setVisibility(View.VISIBLE);
        // Tells the WebView the custom view is gone, after the page content is visible again.
        if (customViewCallback != null) customViewCallback.onCustomViewHidden();
        customView = null;
        // References are cleared so the dropped view and its callback are not kept.
        customViewCallback = null;
        if (callback != null) callback.onFullscreenChanged(false);
    }
}
