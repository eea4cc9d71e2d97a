/*
 * Wraps a context to create the app's notification channels and post notifications. The
 * constructor registers four channels on Android 8.0 and later. sendCtaNotification and
 * postDefaultNotification each attach a tap target to a caller's builder and end in
 * postNotification, which checks the runtime permission before posting. The system managers are
 * fetched lazily and cached in fields, and the light colour comes from the current theme's accent.
 */
package app.support;

import com.prisalia.app.R;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.work.Data;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import app.theme.ThemeColors;

import com.prisalia.app.StartActivity;
import com.prisalia.app.receiver.ActionReceiver;

public final class NotificationHelper extends ContextWrapper {
    public NotificationManager notificationManager;
    public NotificationManagerCompat compatManager;
    /**
     * Application context, used here for the intents, pending intents and theme colour lookup.
     */
    public final Context appContext;

    public NotificationHelper(Context base) {
        super(base);
        appContext = base.getApplicationContext();

        // Channels exist only from Android 8.0 (API 26), so nothing is registered on older
        // versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The three audible channels share the default notification sound with sonification
            // and ringtone-usage attributes, plus the theme's accent light colour.
            Uri sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            android.media.AudioAttributes att;
            att = new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE).build();


            String defName = getString(R.string.channel_new_feeds_default_name);
            int defImpt = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel defNChannel = new NotificationChannel("new_feeds_channel_default", defName, defImpt);
            defNChannel.enableLights(true);
            defNChannel.setLightColor(getAccentColor());
            defNChannel.enableVibration(true);
            defNChannel.setSound(sound, att);
            defNChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            getNotificationManager().createNotificationChannel(defNChannel);


            String appName = getString(R.string.channel_new_feeds_high_name);
            int appImpt = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel appNChannel = new NotificationChannel("new_feeds_channel_high", appName, appImpt);
            appNChannel.enableLights(true);
            appNChannel.setLightColor(getAccentColor());
            appNChannel.enableVibration(true);
            appNChannel.setSound(sound, att);
            appNChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            getNotificationManager().createNotificationChannel(appNChannel);


            String latestId = getString(R.string.notification_channel_fcm_default);
            String latestName = getString(R.string.notification_channel_name);
            int latestImpt = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel latestNChannel = new NotificationChannel(latestId, latestName, latestImpt);
            latestNChannel.enableLights(true);
            latestNChannel.setLightColor(getAccentColor());
            latestNChannel.enableVibration(true);
            latestNChannel.setSound(sound, att);
            latestNChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            getNotificationManager().createNotificationChannel(latestNChannel);


            // The silent channel uses IMPORTANCE_NONE with no light, sound or vibration, and
            // shares its display name with the channel above.
            String silentId = getString(R.string.notification_channel_silent);
            String silentName = getString(R.string.notification_channel_name);
            int silentImp = NotificationManager.IMPORTANCE_NONE;
            NotificationChannel silentChannel = new NotificationChannel(silentId, silentName, silentImp);
            silentChannel.enableLights(false);
            silentChannel.setSound(null, null);
            silentChannel.enableVibration(false);
            getNotificationManager().createNotificationChannel(silentChannel);
        }
    }

    /**
     * Posts a notification that opens launchURL through ActionReceiver, tagged with the Data's
     * notificationId and always numbered 777, so a new one with the same tag replaces the old.
     * When launchURL is null or empty nothing is posted; the action button needs a non-empty CTA
     * as well, while the tap target is set either way.
     */
    public static void sendCtaNotification(NotificationHelper helper, NotificationCompat.Builder notificationBuilder, Data data) {
        Context context = helper.appContext;
        String tag = data.getString("notificationId");
        int id = 777;
        String launchUrl = data.getString("launchURL");
        String cta = data.getString("CTA");
        if (!TextUtils.isEmpty(launchUrl)) {
            Intent ctaIntent = new Intent(context, ActionReceiver.class);
            ctaIntent.setAction("com.x_myapp_x.app.service.CTA");
            ctaIntent.putExtra("launchURL", launchUrl);
            ctaIntent.putExtra("notificationTag", tag);
            ctaIntent.putExtra("notificationId", id);
            int flags = PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE;
            // Casting System.nanoTime to int keeps its low 32 bits, giving a request code that
            // differs between calls so FLAG_CANCEL_CURRENT does not cancel the pending intents of
            // earlier notifications.
            int requestCode = (int) System.nanoTime();
            PendingIntent ctaPendingIntent = PendingIntent.getBroadcast(context, requestCode, ctaIntent, flags);
            if (!TextUtils.isEmpty(cta)) {
                notificationBuilder.addAction(0, cta, ctaPendingIntent);
            }
            notificationBuilder.setContentIntent(ctaPendingIntent);
            helper.postNotification(tag, id, notificationBuilder.build());
        }
    }

    /**
     * Fetched on first use and cached; the constructor calls it once per channel, and later calls
     * reuse the same manager.
     */
    public final NotificationManager getNotificationManager() {
        if (notificationManager == null) {
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return notificationManager;
    }

    public final NotificationManagerCompat getCompatManager() {
        if (compatManager == null) {
            compatManager = NotificationManagerCompat.from(this);
        }
        return compatManager;
    }

    /**
     * Maps the current theme name to a theme index, then to an accent colour resource, then to a
     * colour int.
     */
    public final int getAccentColor() {
        Context context = this.appContext;
        return context.getColor(ThemeColors.getAccentColorRes(ThemeColors.getThemeIndex(AppHelper.getThemeName(context))));
    }

    /**
     * On Android 13 (API 33) and later the notification is dropped without any signal when
     * POST_NOTIFICATIONS is not granted; a notification with the same tag and id replaces an
     * earlier one.
     */
    public final void postNotification(String tag, int id, Notification notification) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                && ContextCompat.checkSelfPermission(this, "android.permission.POST_NOTIFICATIONS") != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        getCompatManager().notify(tag, id, notification);
    }

    /**
     * Opens StartActivity on tap and always uses id 5002 with no tag, so each call replaces the
     * previous default notification; the fixed request code 5004 with FLAG_UPDATE_CURRENT reuses
     * one pending intent.
     */
    public final void postDefaultNotification(NotificationCompat.Builder builder) {
        Context context = appContext;
        builder.setContentIntent(PendingIntent.getActivity(context, 5004, new Intent(context, StartActivity.class), PendingIntent.FLAG_UPDATE_CURRENT
                | PendingIntent.FLAG_IMMUTABLE));
        postNotification(null, 5002, builder.build());
    }
}
