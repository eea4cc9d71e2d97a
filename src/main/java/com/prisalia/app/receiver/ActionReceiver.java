package com.prisalia.app.receiver;

import app.support.NotificationHelper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class ActionReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
        try {
            if (intent != null && intent.getExtras() != null &&
                    "com.x_myapp_x.app.service.CTA".equals(intent.getAction())) {

                String launchURL = intent.getStringExtra("launchURL");
                int notificationId = intent.getIntExtra("notificationId", 0);
                String notificationTag = intent.getStringExtra("notificationTag");

                Intent launch = new Intent(Intent.ACTION_VIEW, Uri.parse(launchURL));
                launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(launch);

                new NotificationHelper(context).getCompatManager().cancel(null, notificationId);
                new NotificationHelper(context).getCompatManager().cancel(notificationTag, notificationId);
            }
        } catch (Exception ignored) {

        }
    }
}
