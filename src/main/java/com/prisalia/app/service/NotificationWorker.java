package com.prisalia.app.service;

import app.support.AppHelper;
import app.support.NotificationHelper;
import app.support.NotificationImageTarget;

import J.n_2;

import android.app.Notification;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import c3.e_2;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import g3.f_2;

import t2.h_2;
import t2.q_2;
import t2.r_2;

public class NotificationWorker extends Worker {

    public final Context context;

    public NotificationWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
        this.context = context;
    }

    public final void showNotification(h_2 data) {

        Context context = this.context;
        if (!AppHelper.getPrefs(context).getBoolean("app_notifications", true)) {
            return;
        }

        if (!AppHelper.getPrefs(context).getBoolean("new_feed_entry_notifications", true)) {
            return;
        }

        NotificationHelper helper = new NotificationHelper(context);

        String channel = helper.getString(2131951899);

        n_2 builder = new n_2(helper.appContext, channel);

        builder.f(Notification.DEFAULT_ALL);
        builder.y.icon = 2131230964;
        builder.y.when = System.currentTimeMillis();
        builder.r = helper.getAccentColor();
        builder.g(Notification.FLAG_AUTO_CANCEL, true);

        String title = data.d("title");
        String content = data.d("content");
        String largeIcon = data.d("largeIcon");
        String bigPicture = data.d("bigPicture");

        Bitmap largeIconBitmap = null;
        try {
            RequestBuilder<Bitmap> largeIconRequest = Glide
                    .with(helper.getApplicationContext())
                    .i()
                    .D(largeIcon);

            // blocking 200x200 load of the large icon
            e_2 largeIconTarget = new e_2(200, 200);
            largeIconRequest.C(largeIconTarget, largeIconTarget, largeIconRequest, f_2.b);

            largeIconBitmap = (Bitmap) largeIconTarget.get();
        } catch (Exception ignored) {

        }

        builder.e(title);
        if (!TextUtils.isEmpty(content)) {
            builder.d(content);
        }

        if (largeIconBitmap != null) {
            builder.h(largeIconBitmap);
        }

        // rich media big picture
        RequestBuilder<Bitmap> bigPictureRequest = Glide
                .with(helper.getApplicationContext())
                .i()
                .D(bigPicture);

        bigPictureRequest.C(
                new NotificationImageTarget(
                        helper,
                        builder,
                        largeIconBitmap,
                        content,
                        data,
                        title),
                null,
                bigPictureRequest,
                f_2.a);
    }

    @Override
    public final r_2 doWork() {

        try {
            AppHelper.fetchRemoteConfig(context);
            h_2 data = getInputData();
            showNotification(data);
        } catch (Exception ignored) {

        }

        return new q_2();
    }
}
