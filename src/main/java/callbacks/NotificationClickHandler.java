/*
 * Turns a tapped notification into one intent, either a view of its launch URL or the start
 * activity, and starts it from the held context.
 */
package callbacks;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.onesignal.notifications.INotificationClickEvent;
import com.onesignal.notifications.INotificationClickListener;
import com.prisalia.app.StartActivity;

/**
 * Opens a tapped push notification: its launch URL when it has one, otherwise the app's start screen.
 */
public final class NotificationClickHandler implements INotificationClickListener {
    public final Context context;

    public NotificationClickHandler(Context context) {
        this.context = context;
    }

    @Override
    public void onClick(INotificationClickEvent event) {
        String launchUrl = event.getNotification().getLaunchURL();
        // TextUtils.isEmpty treats a null and an empty launch URL alike, so either one opens the
        // start screen.
        Intent intent = TextUtils.isEmpty(launchUrl)
                ? new Intent(context, StartActivity.class)
                : new Intent(Intent.ACTION_VIEW, Uri.parse(launchUrl));
        // The held context need not be an activity, and starting an activity from a non-activity
        // context requires a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
