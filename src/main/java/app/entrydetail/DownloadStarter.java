/*
 * Handles a WebView download request in one of two ways: it holds the URL back for an interstitial
 * ad, or it opens the URL in a custom tab. Kind 0 expects an EntryDetailFragment as its target and
 * every other kind expects a MyWebViewActivity. The cast happens before the try, so a target that
 * does not match its kind throws ClassCastException.
 */
package app.entrydetail;

import android.text.TextUtils;
import android.webkit.DownloadListener;

import app.support.AppHelper;
import com.prisalia.app.ui.activities.MyWebViewActivity;

public final class DownloadStarter implements DownloadListener {
    public final int kind;
    public final Object target;

    public DownloadStarter(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        Object target = this.target;
        switch (this.kind) {
            case 0:
                EntryDetailFragment fragment = (EntryDetailFragment) target;
                try {
                    if (TextUtils.isEmpty(url)) {
                        return;
                    }
                    // When an interstitial is ready, the URL is stored in entryTitle and the host
                    // activity is notified, and the link is not opened now.
                    if (fragment.isInterstitialReady(fragment.requireActivity())) {
                        fragment.entryTitle = url;
                        EntryDetailFragment.notifyHostActivity(fragment.requireActivity());
                        return;
                    }
                    AppHelper.openCustomTab(fragment.requireActivity(), url);
                    return;
                } catch (Exception e) {
                    return;
                }
            default:
                MyWebViewActivity activity = (MyWebViewActivity) target;
                try {
                    if (TextUtils.isEmpty(url)) {
                        return;
                    }
                    // The activity kinds keep the URL in lastUrl before showing the interstitial,
                    // and they open a custom tab only when no interstitial is ready.
                    if (activity.isInterstitialReady()) {
                        activity.lastUrl = url;
                        activity.showInterstitialAd(activity);
                        return;
                    }
                    AppHelper.openCustomTab(activity, url);
                    return;
                } catch (Exception e) {
                    return;
                }
        }
    }
}
