package com.prisalia.app.service;

import android.content.Context;
import android.text.TextUtils;

import com.prisalia.app.service.feed.FeedPeriodicSyncWorker;

import com.onesignal.notifications.IActionButton;
import com.onesignal.notifications.INotification;
import com.onesignal.notifications.INotificationReceivedEvent;
import com.onesignal.notifications.INotificationServiceExtension;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

public class MyNotificationServiceExtension implements INotificationServiceExtension {

    @Override
    public void onNotificationReceived(INotificationReceivedEvent event) {
        try {
            Context context = event.getContext();
            INotification notification = event.getNotification();

            String notificationId = notification.getNotificationId();
            String title = notification.getTitle();
            String content = notification.getBody();
            notification.getSmallIcon();
            String largeIcon = notification.getLargeIcon();
            String bigPicture = notification.getBigPicture();
            String launchURL = notification.getLaunchURL();
            List<IActionButton> actionButtons = notification.getActionButtons();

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
                    Data workData = new Data.Builder().putAll(inputData).build();
                    OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(NotificationWorker.class).setInputData(workData).build();

                    WorkManager workManager = WorkManager.getInstance(context);
                    workManager.beginWith(request).enqueue();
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
