package com.prisalia.app.service;

import com.prisalia.app.R;

import app.support.AppHelper;
import app.support.NotificationHelper;
import app.support.NotificationImageTarget;

import androidx.core.app.NotificationCompat;

import android.app.Notification;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import androidx.work.Data;

public class NotificationWorker extends Worker {

    public final Context context;

    public NotificationWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
        this.context = context;
    }

    public final void showNotification(Data data) {

        Context context = this.context;
        if (!AppHelper.getPrefs(context).getBoolean("app_notifications", true)) {
            return;
        }

        if (!AppHelper.getPrefs(context).getBoolean("new_feed_entry_notifications", true)) {
            return;
        }

        NotificationHelper helper = new NotificationHelper(context);

        String channel = helper.getString(R.string.notification_channel_fcm_default);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(helper.appContext, channel);

        builder.setDefaults(Notification.DEFAULT_ALL);
        builder.setSmallIcon(R.drawable.ic_notification);
        builder.setWhen(System.currentTimeMillis());
        builder.setColor(helper.getAccentColor());
        builder.setAutoCancel(true);

        String title = data.getString("title");
        String content = data.getString("content");
        String largeIcon = data.getString("largeIcon");
        String bigPicture = data.getString("bigPicture");

        Bitmap largeIconBitmap = null;
        try {
            RequestBuilder<Bitmap> largeIconRequest = Glide
                    .with(helper.getApplicationContext())
                    .asBitmap()
                    .load(largeIcon);

            // blocking 200x200 load of the large icon
            largeIconBitmap = largeIconRequest.submit(200, 200).get();
        } catch (Exception ignored) {

        }

        builder.setContentTitle(title);
        if (!TextUtils.isEmpty(content)) {
            builder.setContentText(content);
        }

        if (largeIconBitmap != null) {
            builder.setLargeIcon(largeIconBitmap);
        }

        // rich media big picture
        RequestBuilder<Bitmap> bigPictureRequest = Glide
                .with(helper.getApplicationContext())
                .asBitmap()
                .load(bigPicture);

        bigPictureRequest.into(
                new NotificationImageTarget(
                        helper,
                        builder,
                        largeIconBitmap,
                        content,
                        data,
                        title));
    }

    @Override
    public final Result doWork() {

        try {
            AppHelper.fetchRemoteConfig(context);
            Data data = getInputData();
            showNotification(data);
        } catch (Exception ignored) {

        }

        return Result.success();
    }
}
