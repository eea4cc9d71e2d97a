/*
 * Handles a broadcast whose action is the CTA string by opening its "launchURL" extra through an
 * ACTION_VIEW intent in a new task. It then cancels the notification by its id, once with no tag
 * and once with the passed tag. Every exception is caught and ignored, so a bad extra ends the
 * broadcast quietly.
 */
package feed.reader.app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import helper.NotificationHelper;

public class ActionReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
        try {
            // Requires extras, since every value used below is read from them.
            if (intent != null && intent.getExtras() != null) {
                if ("com.x_myapp_x.app.service.CTA".equals(intent.getAction())) {

                    String url = intent.getStringExtra("launchURL");
                    // Falls back to id 0 when the extra is missing.
                    int notificationId = intent.getIntExtra("notificationId", 0);
                    String notification_tag = intent.getStringExtra("notificationTag");

                    Intent pending = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    // NEW_TASK is needed because the activity is started from a receiver's
                    // context, not from an activity.
                    pending.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(pending);

                    // Calls cancel twice, first with a null tag and then with the tag from the
                    // extra; when that extra is absent both calls pass null.
                    new NotificationHelper(context).getNotificationManager().cancelNotification(notificationId, null);
                    new NotificationHelper(context).getNotificationManager().cancelNotification(notificationId, notification_tag);
                }
            }
        } catch (Exception e) {

        }
    }
}
