/*
 * One back-press callback class serves several screens. handleOnBackPressed casts the held
 * activity to the type its kind implies, then either takes a back step inside the screen or ends
 * it. Pairing a kind with the wrong activity type fails with a ClassCastException on the first
 * back press.
 */
package fragments;

import androidx.activity.OnBackPressedCallback;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.prisalia.app.R;
import com.prisalia.app.ui.activities.MainActivity;
import com.prisalia.app.ui.activities.MyWebViewActivity;

import app.support.AppHelper;

/**
 * The back key of a screen, by kind: 1 main screen (closes the drawer first; the first back press
 * after a start asks for a review and then closes the app), 2 web view (goes back in the page
 * history first), 3 status screen (closes the app), 4 entry screen (opened from outside the app it
 * returns to the start screen), 7 YouTube player. Otherwise the screen closes.
 */
public final class ActivityObserver extends OnBackPressedCallback {
    public final Object activity;
    public final int kind;

    public ActivityObserver(Object activity, int kind) {
        // Passing true enables the callback at once, so back presses come here instead of going to
        // the default handling.
        super(true);
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void handleOnBackPressed() {
        switch (kind) {
            case 1: {
                MainActivity main = (MainActivity) activity;
                DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
                // The layout may lack the drawer, hence the null check. While the drawer is open,
                // the press only closes it.
                if (drawer != null && drawer.isDrawerOpen(GravityCompat.START)) {
                    drawer.closeDrawer(GravityCompat.START);
                } else if (AppHelper.getPrefs(main).getBoolean("is_popup_app_rater", false)) {
                    // Clearing the flag before the request means a later press finishes the screen
                    // instead of asking again.
                    AppHelper.getPrefs(main).edit().putBoolean("is_popup_app_rater", false).apply();
                    main.requestReview(true);
                } else {
                    main.finish();
                }
                return;
            }
            case 2: {
                MyWebViewActivity web = (MyWebViewActivity) activity;
                if (web.webView != null && web.webView.canGoBack()) {
                    web.webView.goBack();
                } else {
                    web.finish();
                }
                return;
            }
            case 3:
                ((android.app.Activity) activity).finishAffinity();
                return;
            case 4: {
                com.prisalia.app.ui.activities.feed.EntryDetailActivity detail = (com.prisalia.app.ui.activities.feed.EntryDetailActivity) activity;
                if (detail.goHome) {
                    // goHome is read on each press, so whatever value it holds then decides
                    // between returning to the start screen and simply finishing.
                    detail.returnToStart(detail);
                } else {
                    detail.finish();
                }
                return;
            }
            default:
                ((android.app.Activity) activity).finish();
        }
    }
}
