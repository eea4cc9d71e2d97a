package app.entrydetail;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import app.web.FullscreenChromeClient;

/**
 * Chrome client built on FullscreenChromeClient with the given view and container; page progress
 * is not shown.
 */
public final class WebProgressHandler extends FullscreenChromeClient {
    public final int index;

    public WebProgressHandler(int index, View view, ViewGroup viewGroup) {
        super(view, viewGroup);
        this.index = index;
    }

    @Override
    public final void onProgressChanged(WebView webView, int progress) {
    }
}
