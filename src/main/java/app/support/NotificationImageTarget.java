/*
 * Receives a bitmap from a Glide image load and completes the caller's notification builder with
 * it, which is shared and changed in place. On success the image becomes a big picture, or, in the
 * feed mode before Android 12, part of custom layouts; on failure a text style is used instead.
 * Mode 0 ends in NotificationHelper.sendCtaNotification both ways, so the CTA Data decides whether
 * anything is posted. Mode 1 posts directly with id 5001 and an EntryDetailActivity tap target on
 * success, or through postDefaultNotification on failure.
 */
package app.support;

import com.prisalia.app.R;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.widget.RemoteViews;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.work.Data;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import model.FeedItem;

import com.prisalia.app.ui.activities.feed.EntryDetailActivity;

/**
 * Image-load target with two modes fixed by the constructor. In mode 0, source is a Bitmap and
 * extra a work Data. In mode 1, source is a FeedItem and extra a String. The casts in onResourceReady and
 * onLoadFailed rely on this pairing.
 */
public final class NotificationImageTarget extends CustomTarget<Bitmap> {

    public final int mode;
    public final NotificationHelper helper;
    public final NotificationCompat.Builder builder;
    public final Object source;
    public final String title;
    public final Object extra;
    public final String text;

    /**
     * Mode 0 constructor: title becomes the big-picture summary, and the cta string is stored in
     * text, which the failure path uses as the bold heading.
     */
    public NotificationImageTarget(NotificationHelper helper, NotificationCompat.Builder builder, Bitmap largeIcon, String title, Data bundle, String cta) {
        this.mode = 0;
        this.helper = helper;
        this.builder = builder;
        this.source = largeIcon;
        this.title = title;
        this.extra = bundle;
        this.text = cta;
    }

    @Override
    public final void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
        switch (this.mode) {
            case 0: {
                Bitmap bitmap = resource;
                Bitmap largeIcon = (Bitmap) this.source;
                // A null largeIcon falls back to the loaded image, so the same bitmap serves as
                // icon and big picture.
                Bitmap largeIconBitmap = largeIcon == null ? bitmap : largeIcon;
                NotificationCompat.Builder builder = this.builder;
                builder.setLargeIcon(largeIconBitmap);
                NotificationCompat.BigPictureStyle bigPicStyle = new NotificationCompat.BigPictureStyle();
                bigPicStyle.bigPicture(bitmap);
                final String expandedMessage = this.title;
                if (!TextUtils.isEmpty(expandedMessage)) {
                    bigPicStyle.setSummaryText(expandedMessage);
                }

                builder.setStyle(bigPicStyle);
                NotificationHelper.sendCtaNotification(
                        this.helper, builder, (Data) this.extra);

                return;
            }
            default: {
                Bitmap bitmap = resource;
                String msg = this.title;
                NotificationCompat.Builder builder = this.builder;
                NotificationHelper help = this.helper;
                // From Android 12 (API 31) the standard big-picture style is used, with the
                // description as content text and summary when it is non-empty.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    builder.setLargeIcon(bitmap);
                    builder.setContentTitle(msg);
                    String desc = this.text;
                    if (!TextUtils.isEmpty(desc)) {
                        builder.setContentText(desc);
                    }

                    NotificationCompat.BigPictureStyle bigPicStyle = new NotificationCompat.BigPictureStyle();
                    bigPicStyle.bigPicture(bitmap);
                    if (!TextUtils.isEmpty(desc)) {
                        bigPicStyle.setSummaryText(desc);
                    }

                    builder.setStyle(bigPicStyle);
                } else {
                    // Older versions get custom collapsed and expanded layouts
                    final RemoteViews smallView = new RemoteViews(help.getPackageName(), R.layout.notification_small);
                    final RemoteViews bigView = new RemoteViews(help.getPackageName(), R.layout.notification_big);
                    smallView.setImageViewBitmap(R.id.notif_image, bitmap);
                    bigView.setImageViewBitmap(R.id.notif_big_image, bitmap);
                    smallView.setImageViewResource(R.id.notif_app_icon, R.drawable.ic_notification);
                    smallView.setTextViewText(R.id.notif_text, msg);
                    bigView.setTextViewText(R.id.notif_big_text, msg);
                    builder.setCustomContentView(smallView);
                    builder.setCustomBigContentView(bigView);
                }

                // The FeedItem's id, post id, title, thumbnail and url travel to
                // EntryDetailActivity inside the i_bundle extra.
                FeedItem source = (FeedItem) this.source;
                Bundle bundle = new Bundle();
                bundle.putInt("entry_id", source.id);
                bundle.putString("post_id", source.postId);
                bundle.putString("title", source.title);
                bundle.putString("thumb_url", source.thumbUrl);
                bundle.putString("b_url", source.url);
                Context context = help.appContext;
                Intent notificationIntent = new Intent(context, EntryDetailActivity.class);
                // NEW_TASK is required to start an activity from a non-activity context, and
                // CLEAR_TOP removes activities above an existing EntryDetailActivity instance.
                notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                notificationIntent.putExtra("i_bundle", bundle);
                notificationIntent.putExtra("is_go_home", true);
                notificationIntent.putExtra("is_single_layout", true);
                // The nanoTime request code keeps each pending intent distinct, while the fixed id
                // 5001 with no tag makes a newer feed notification replace an older one.
                builder.setContentIntent(PendingIntent.getActivity(context, (int) System.nanoTime(), notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE));
                help.postNotification(null, 5001, builder.build());
                return;
            }
        }
    }

    /**
     * Nothing to release: the bitmap is only handed to the builder and not kept in a field.
     */
    @Override
    public final void onLoadCleared(@Nullable Drawable placeholder) {
    }

    /**
     * Falls back to text-only styles when the image cannot be loaded; mode 0 still goes through
     * sendCtaNotification, mode 1 through postDefaultNotification.
     */
    @Override
    public final void onLoadFailed(@Nullable Drawable errorDrawable) {
        switch (this.mode) {
            case 0: {
                NotificationCompat.BigTextStyle bigStyle = new NotificationCompat.BigTextStyle();
                String newsTitle = this.text;
                bigStyle.setBigContentTitle(newsTitle);
                // The HTML puts text in bold above title, e.g. text "Update" and title "Details"
                // give "Update" and "Details" on two lines; String.valueOf keeps only the
                // characters, so msg carries no bold styling.
                String msg = String.valueOf(Html.fromHtml(
                        "<b>" + newsTitle + "</b><br>" + this.title, Html.FROM_HTML_MODE_LEGACY));
                if (!TextUtils.isEmpty(msg)) {
                    bigStyle.bigText(msg);
                    bigStyle.setSummaryText(msg);
                }

                NotificationCompat.Builder builder = this.builder;
                builder.setStyle(bigStyle);
                NotificationHelper.sendCtaNotification(this.helper, builder, (Data) this.extra);

                return;
            }
            default: {
                // In mode 1, extra holds the message string; it becomes the content text, and a
                // non-empty title becomes both the inbox line and the content title.
                String msg = (String) this.extra;
                NotificationCompat.Builder builder = this.builder;
                builder.setContentText(msg);
                NotificationCompat.InboxStyle bigStyle = new NotificationCompat.InboxStyle();
                String newsTitle = this.title;
                if (!TextUtils.isEmpty(newsTitle)) {
                    bigStyle.addLine(newsTitle);
                    builder.setContentTitle(newsTitle);
                }

                builder.setStyle(bigStyle);
                // This sets StartActivity as the tap target in place of any earlier one and posts
                // under id 5002, not the 5001 used on success.
                this.helper.postDefaultNotification(builder);
                return;
            }
        }
    }

    public NotificationImageTarget(NotificationHelper helper, NotificationCompat.Builder builder, String title, String text, FeedItem source, String extra) {
        this.mode = 1;
        this.helper = helper;
        this.builder = builder;
        this.title = title;
        this.text = text;
        this.source = source;
        this.extra = extra;
    }
}
