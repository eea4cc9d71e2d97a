/*
 * Handles a tap on the app update dialog by first picking a target URL, either the update's own
 * URL or a market link built from this app's package name. When the update is marked as installed
 * and launching is allowed, it starts the other app; otherwise it opens that URL in a browser. In
 * every branch the dialog is dismissed last.
 */
package app.listeners;

import app.support.AppHelper;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.View;

import com.prisalia.app.model.AppUpdate;
import com.prisalia.app.ui.activities.BaseActivity;

/**
 * Click listener for the app update dialog: launches the installed app or opens the update URL.
 */
public final class AppUpdateClickListener implements View.OnClickListener {
    public final AppUpdate update;
    public final boolean allowLaunch;
    public final Dialog dialog;
    public final BaseActivity activity;

    public AppUpdateClickListener(final BaseActivity activity, final AppUpdate update, final boolean allowLaunch, final Dialog dialog) {
        this.activity = activity;
        this.update = update;
        this.allowLaunch = allowLaunch;
        this.dialog = dialog;
    }

    @Override
    public void onClick(final View v) {
        // An empty or null update URL falls back to a market link for this app's own package, not
        // for update.packageName.
        final String url = !TextUtils.isEmpty(update.url) ? update.url : "market://details?id=".concat(AppHelper.getAppPackageName());
        if (update.isInstall && allowLaunch) {
            final PackageManager manager = activity.getPackageManager();
            final Intent launchIntent = manager.getLaunchIntentForPackage(update.packageName);

            // getLaunchIntentForPackage returns null when the package has no launcher activity or
            // is not installed, so the URL is opened instead.
            if (launchIntent != null) {
                activity.startActivity(launchIntent);
            } else {
                AppHelper.openInBrowser(activity, url);
            }
        } else {
            AppHelper.openInBrowser(activity, url);
        }

        dialog.dismiss();
    }
}
