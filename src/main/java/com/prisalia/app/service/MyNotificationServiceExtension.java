package com.prisalia.app.service;

import C2.q_2;

import T1.H_2;

import android.content.Context;
import android.text.TextUtils;

import com.prisalia.app.service.feed.FeedPeriodicSyncWorker;

import i8.b_2;
import i8.c_2;
import i8.k_2;
import i8.l;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import t2.D_2;
import t2.h_2;
import t2.v_2;
import t2.w_2;

import u2.n_2;

public class MyNotificationServiceExtension implements l {

    @Override
    public void onNotificationReceived(k_2 event) {
        try {
            Context context = event.getContext();
            c_2 notification = event.getNotification();

            String notificationId = notification.getNotificationId();
            String title = notification.getTitle();
            String content = notification.getBody();
            notification.getSmallIcon();
            String largeIcon = notification.getLargeIcon();
            String bigPicture = notification.getBigPicture();
            String launchURL = notification.getLaunchURL();
            List<b_2> actionButtons = notification.getActionButtons();

            Map<String, Object> inputData = new LinkedHashMap<>();
            inputData.put("notificationId", notificationId);
            inputData.put("title", title);
            inputData.put("content", content);
            inputData.put("bigPicture", bigPicture);
            inputData.put("largeIcon", largeIcon);
            inputData.put("launchURL", launchURL);

            String CTA = null;
            if (actionButtons != null && actionButtons.size() > 0) {
                CTA = actionButtons.get(0).getText();
                inputData.put("CTA", CTA);
            }

            if (!TextUtils.isEmpty(launchURL)) {
                if (!TextUtils.isEmpty(CTA)) {
                    // one-time NotificationWorker request carrying the payload as input data
                    H_2 requestBuilder = new v_2(NotificationWorker.class);
                    h_2 workData = new h_2(inputData);
                    android.support.v4.media.session.b_2.o(workData);
                    ((q_2) requestBuilder.b).e = workData;
                    w_2 request = (w_2) requestBuilder.c();

                    u2.q_2 workManager = D_2.d(context);
                    List requests = c9.k_2.p(request);
                    if (requests.isEmpty()) {
                        throw new IllegalArgumentException("beginWith needs at least one OneTimeWorkRequest.");
                    }
                    new n_2(workManager, requests).s();
                } else {
                    FeedPeriodicSyncWorker.scheduleOneTimeSync(context);
                }
            } else {
                FeedPeriodicSyncWorker.scheduleOneTimeSync(context);
            }
        } catch (Exception ignored) {

        }

        try {
            event.preventDefault();
        } catch (Exception ignored) {

        }
    }
}
