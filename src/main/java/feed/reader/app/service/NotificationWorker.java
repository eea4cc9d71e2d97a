/*
 * Runs as a background job that rebuilds a notification from its string input (title, content,
 * largeIcon, bigPicture) and passes the result to a NotificationTarget. It first calls
 * AdConfig.initialize, then checks two preference switches and does nothing unless both are on.
 * The large icon is loaded synchronously with Glide so it can go on the builder at once. The big
 * picture request is handed to NotificationTarget along with the builder, icon, body, data and
 * title. doWork catches every exception and returns the same result object either way.
 */
package feed.reader.app.service;

import android.content.Context;
import android.graphics.Bitmap;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import androidx.work.Worker;
import androidx.work.WorkerParameters;
import androidx.work.c_2;

import com.bumptech.glide.m_2;
import com.prisalia.android.app.R;

import d0.s_2;

import helper.AdConfig;
import helper.NotificationHelper;
import helper.NotificationTarget;

import m3.f;

import q3.e_2;

public class NotificationWorker extends Worker {

    /**
     * Kept from the constructor for the preference and helper access in showNotification.
     */
    public final Context context;

    public NotificationWorker(Context context, WorkerParameters params) {
        super(context, params);

        this.context = context;
    }


    @Override
    public final c_2.a_2 doWork() {
        try {
            AdConfig.initialize(context);

            androidx.work.b_2 inputData = getInputData();
            showNotification(inputData);
        } catch (Exception e) {

        }
        // Reached on every path, including after an exception, so the caller sees the same result
        // kind whether or not the notification was built.
        return new c_2.a_2.c_3();
    }

    public final void showNotification(androidx.work.b_2 data) {
        // Both keys default to true, so notifications show until a user turns one off; switching
        // off either one skips everything below.
        boolean isNotificationEnabled = PreferenceManager.getDefaultSharedPreferences(
                context).getBoolean("app_notifications", true);
        boolean isFeedNotificationEnabled = PreferenceManager.getDefaultSharedPreferences(
                context).getBoolean("new_feed_entry_notifications", true);

        if (isNotificationEnabled && isFeedNotificationEnabled) {

            NotificationHelper notificationHelper = new NotificationHelper(context);
            // The builder is created for the channel named by notification_channel_fcm_default and
            // configured by the helper before any content is set.
            s_2 notificationBuilder = new s_2(notificationHelper.context, notificationHelper.getString(R.string.notification_channel_fcm_default));
            notificationHelper.configure(notificationBuilder);

            String title = data.d("title");
            String body = data.d("content");
            String largeIcon = data.d("largeIcon");
            String bigPicture = data.d("bigPicture");

            Bitmap bmpLargeIcon = null;
            // A failed or missing icon load is ignored and leaves bmpLargeIcon null, so the
            // notification is built without a large icon.
            try {
                m_2<Bitmap> bitmap = com.bumptech.glide.b_2.e(
                                notificationHelper.getApplicationContext())
                        .b()
                        .C(largeIcon);

                // Load the large icon synchronously through a future target
                f<Bitmap> futureTarget = new f<>();
                bitmap.B(futureTarget, futureTarget, bitmap, e_2.b);
                // get blocks until the load finishes or fails; blocking is acceptable here because
                // a Worker's doWork runs off the main thread.
                bmpLargeIcon = futureTarget.get();
            } catch (Exception ignored) {
            }

            notificationBuilder.d(title);
            // An empty or missing body is skipped, so the content text is never set to an empty
            // string.
            if (!TextUtils.isEmpty(body)) {
                notificationBuilder.c(body);
            }
            if (bmpLargeIcon != null) {
                notificationBuilder.g(bmpLargeIcon);
            }

            m_2<Bitmap> bitmap = com.bumptech.glide.b_2.e(
                            notificationHelper.getApplicationContext())
                    .b()
                    .C(bigPicture);
            // The big picture request gets no listener here; the target receives the builder, the
            // possibly null icon, body, input data and title so it can finish the work itself.
            bitmap.B(new NotificationTarget(notificationHelper,
                    notificationBuilder, bmpLargeIcon, body, data, title), null, bitmap, e_2.a);
        }

    }

}
