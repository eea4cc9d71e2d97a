/*
 * Runnable posted with a delay against the web view screen, where kind picks one of three actions.
 * Kind 0 loads banners unless a temporary hide flag is set, kind 1 finishes the screen, and any
 * other kind stops the swipe-refresh spinner. The lifecycle checks make kinds 0 and 1 do nothing
 * when they fire after the activity is finishing or destroyed.
 */
package app.listeners;

import app.support.AppHelper;

import com.prisalia.app.ui.activities.MyWebViewActivity;

/**
 * Delayed action of the web view screen: kind 0 loads banners, kind 1 finishes the activity, other kinds stop the refresh indicator.
 */
public final class WebViewDelayedAction implements Runnable {
    public final MyWebViewActivity activity;
    public final int kind;

    public WebViewDelayedAction(final MyWebViewActivity activity, final int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0:
                loadBanners(activity);
                break;
            case 1:
                finishActivity(activity);
                break;
            default:
                stopRefreshing(activity);
                break;
        }
    }

    private void loadBanners(final MyWebViewActivity activity) {
        // The hide flag is read when the action runs, so setting is_temporary_hide_ad between
        // posting and running still suppresses the banners. A missing key counts as false.
        if (!activity.isDestroyed() && !activity.isFinishing() && !AppHelper.getPrefs(activity).getBoolean("is_temporary_hide_ad", false)) {
            activity.loadBanners();
        }
    }

    private void finishActivity(final MyWebViewActivity activity) {
        if (!activity.isDestroyed() && !activity.isFinishing()) {
            activity.finish();
        }
    }

    private void stopRefreshing(final MyWebViewActivity activity) {
        if (activity.swipeRefreshLayout != null) {
            activity.swipeRefreshLayout.setRefreshing(false);
        }
    }
}
