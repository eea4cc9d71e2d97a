/*
 * Handles each received remote notification event by copying its id, title, body, image strings,
 * launch URL and first button id into a string map. When both a launch URL and a button id are
 * present, the map becomes the input of a one-off NotificationWorker request enqueued through
 * WorkManager. Otherwise FeedPeriodicSyncWorker.i is called with the context instead. Finally
 * a(null) is called on the event in its own try block, so it still runs after a failure above.
 */
package feed.reader.app.service;

import android.content.Context;
import android.text.TextUtils;

import androidx.work.b_2;

import com.onesignal.b2_2;
import com.onesignal.e3_2;
import com.onesignal.s1_2;

import e2.i_2;
import e2.o_2;

import f2.b0_2;

import feed.reader.app.service.feed.FeedPeriodicSyncWorker;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyNotificationServiceExtension implements e3_2.v_2 {

    @Override
    public void remoteNotificationReceived(Context context, b2_2 notificationReceivedEvent) {
        try {
            s1_2 notification = notificationReceivedEvent.d;
            String notificationId = notification.c;
            String title = notification.f;
            String body = notification.g;
            String largeIcon = notification.j;
            String bigPicture = notification.k;
            String launchURL = notification.m;
            List<s1_2.a_2> buttons = notification.s;

            // Every value is stored even when null; NotificationWorker reads these same keys back.
            Map<String, String> dataMap = new HashMap<>();
            dataMap.put("notificationId", notificationId);
            dataMap.put("title", title);
            dataMap.put("content", body);
            dataMap.put("bigPicture", bigPicture);
            dataMap.put("largeIcon", largeIcon);
            dataMap.put("launchURL", launchURL);
            String cta_id = null;
            // Only the first button's id is used, and the CTA entry is left out of the map when
            // there are no buttons.
            if (buttons != null && buttons.size() > 0) {
                cta_id = buttons.get(0).a;
                dataMap.put("CTA", cta_id);
            }

            // Both checks must pass for the worker path. An empty launch URL or a missing button
            // id falls back to the sync call on either else branch.
            if (!TextUtils.isEmpty(launchURL)) {
                if (!TextUtils.isEmpty(cta_id)) {

                    // Hand the notification data to NotificationWorker as its input
                    o_2.a_2 builder = new i_2.a_2(NotificationWorker.class);
                    b_2 inputData = new b_2(dataMap);
                    b_2.e(inputData);
                    builder.b.e = inputData;
                    // The built request carries NotificationWorker as its class and the map as its
                    // input.
                    i_2 workRequest = (i_2) builder.b();

                    b0_2 workManager = b0_2.g(context);
                    workManager.c(Collections.singletonList(workRequest)).u();

                } else {
                    FeedPeriodicSyncWorker.i(context);
                }

            } else {
                FeedPeriodicSyncWorker.i(context);
            }

        } catch (Exception e) {

        }

        // Kept apart from the block above so the event still receives a(null) even when building
        // or enqueuing the work request threw.
        try {
            notificationReceivedEvent.a(null);
        } catch (Exception e) {
        }
    }
}
