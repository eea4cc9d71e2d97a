/*
 * Logs a Firebase SELECT_CONTENT event whose item name, item id and content type carry the given
 * title, URL and type.
 */
package app.analytics;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

/** Records that an item was opened: its title, URL and a one-letter type tag of the screen. */
public final class Analytics {

    public static void logEvent(Context context, String title, String url, String type) {
        // Any exception from building or sending the event is swallowed, so logging never
        // interrupts the caller.
        try {
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, title);
            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, url);
            bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, type);
            FirebaseAnalytics.getInstance(context).logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
        } catch (Exception ignored) {
        }
    }
}
