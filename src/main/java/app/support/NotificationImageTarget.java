package app.support;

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

import androidx.core.graphics.drawable.IconCompat;

import app.feed.FeedItem;

import com.prisalia.app.ui.activities.feed.EntryDetailActivity;

/**
 * Image-load target with two modes fixed by the constructor. In mode 0, source is a Bitmap and
 * extra a t2.h_2. In mode 1, source is a FeedItem and extra a String. The casts in b and d rely on
 * this pairing.
 */
public final class NotificationImageTarget extends d3.b_2 {

    public final int mode;
    public final NotificationHelper helper;
    public final J.n_2 builder;
    public final Object source;
    public final String title;
    public final Object extra;
    public final String text;

    /**
     * Mode 0 constructor. largeIcon may be null; the loaded bitmap is then used in its place.
     */
    public NotificationImageTarget(NotificationHelper helper, J.n_2 builder, Bitmap largeIcon, String title, t2.h_2 bundle, String cta) {
        this.mode = 0;
        this.helper = helper;
        this.builder = builder;
        this.source = largeIcon;
        this.title = title;
        this.extra = bundle;
        this.text = cta;
    }

    private final void setPlaceholder(Drawable placeholder) {
    }

    private final void setErrorPlaceholder(Drawable error) {
    }

    @Override
    public final void b(Object resource) {
        switch (this.mode) {
            case 0: {
                Bitmap bitmap = (Bitmap) resource;
                Bitmap largeIcon = (Bitmap) this.source;
                // With no preset large icon, the loaded image serves as both icon and big picture.
                Bitmap largeIconBitmap = largeIcon == null ? bitmap : largeIcon;
                J.n_2 builder = this.builder;
                builder.h(largeIconBitmap);
                J.k_2 bigPicStyle = new J.k_2();
                final IconCompat bitmapImg = new IconCompat(1);
                bitmapImg.b = bitmap;
                bigPicStyle.e = bitmapImg;
                final String expandedMessage = this.title;
                // The expanded summary is added only when title is non-empty.
                if (!TextUtils.isEmpty(expandedMessage)) {
                    bigPicStyle.c = J.n_2.c(expandedMessage);
                    bigPicStyle.d = true;
                }

                builder.j(bigPicStyle);
                NotificationHelper.sendCtaNotification(
                        this.helper, builder, (t2.h_2) this.extra);

                return;
            }
            default: {
                Bitmap bitmap = (Bitmap) resource;
                String msg = this.title;
                J.n_2 builder = this.builder;
                NotificationHelper help = this.helper;
                // API 31 and above use the standard big-picture style. Older versions use the
                // custom layouts below.
                if (Build.VERSION.SDK_INT >= 31) {
                    builder.h(bitmap);
                    builder.e(msg);
                    // The description is added only when non-empty.
                    String desc = this.text;
                    if (!TextUtils.isEmpty(desc)) {
                        builder.d(desc);
                    }

                    J.k_2 bigPicStyle = new J.k_2();
                    IconCompat artifactId = new IconCompat(1);
                    artifactId.b = bitmap;
                    bigPicStyle.e = artifactId;
                    if (!TextUtils.isEmpty(desc)) {
                        bigPicStyle.c = J.n_2.c(desc);
                        bigPicStyle.d = true;
                    }

                    builder.j(bigPicStyle);
                } else {
                    // Older versions get custom collapsed and expanded layouts
                    final RemoteViews smallView = new RemoteViews(help.getPackageName(), 2131558576);
                    final RemoteViews bigView = new RemoteViews(help.getPackageName(), 2131558573);
                    smallView.setImageViewBitmap(2131362265, bitmap);
                    bigView.setImageViewBitmap(2131362260, bitmap);
                    smallView.setImageViewResource(2131362264, 2131230964);
                    smallView.setTextViewText(2131362266, msg);
                    bigView.setTextViewText(2131362261, msg);
                    builder.t = smallView;
                    builder.u = bigView;
                }

                // source is a FeedItem only in mode 1, which is always the case in this branch.
                FeedItem source = (FeedItem) this.source;
                Bundle bundle = new Bundle();
                bundle.putInt("entry_id", source.entryId);
                bundle.putString("post_id", source.postId);
                bundle.putString("title", source.title);
                bundle.putString("thumb_url", source.thumbUrl);
                bundle.putString("b_url", source.bUrl);
                Context context = help.appContext;
                Intent notificationIntent = new Intent(context, EntryDetailActivity.class);
                notificationIntent.addFlags(335544320);
                notificationIntent.putExtra("i_bundle", bundle);
                notificationIntent.putExtra("is_go_home", true);
                notificationIntent.putExtra("is_single_layout", true);
                // Using nanoTime as the request code gives each notification its own
                // PendingIntent, so extras from an earlier one are not reused.
                builder.g = PendingIntent.getActivity(context, (int) System.nanoTime(), notificationIntent, 335544320);
                // Fixed id 5001 with a null tag means each new feed notification replaces the
                // previous one.
                help.postNotification((String) null, 5001, builder.b());
                return;
            }
        }
    }

    @Override
    public final void g(Drawable placeholder) {
        int mode = this.mode;
    }

    /**
     * Fallback when the image fails to load. It posts a text-only notification instead.
     */
    @Override
    public final void d(Drawable errorDrawable) {
        switch (this.mode) {
            case 0: {
                // In mode 0, text holds the cta argument, used here as the big-text title and as
                // the bold first line.
                J.l bigStyle = new J.l(0);
                String newsTitle = this.text;
                bigStyle.b = J.n_2.c(newsTitle);
                String msg = String.valueOf(Html.fromHtml(
                        "<b>" + newsTitle + "</b><br>" + this.title, Html.FROM_HTML_MODE_LEGACY));
                if (!TextUtils.isEmpty(msg)) {
                    bigStyle.f = J.n_2.c(msg);
                    bigStyle.c = J.n_2.c(msg);
                    bigStyle.d = true;
                }

                J.n_2 builder = this.builder;
                builder.j(bigStyle);
                NotificationHelper.sendCtaNotification(this.helper, builder, (t2.h_2) this.extra);

                return;
            }
            default: {
                // In mode 1, extra holds a String message.
                String msg = (String) this.extra;
                J.n_2 builder = this.builder;
                builder.e(msg);
                J.l bigStyle = new J.l();
                String newsTitle = this.title;
                if (!TextUtils.isEmpty(newsTitle)) {
                    bigStyle.c(newsTitle);
                    builder.d(newsTitle);
                }

                builder.j(bigStyle);
                // Goes through postDefaultNotification, which uses id 5002 and opens
                // StartActivity.
                this.helper.postDefaultNotification(builder);
                return;
            }
        }
    }

    /**
     * Mode 1 constructor.
     */
    public NotificationImageTarget(NotificationHelper helper, J.n_2 builder, String title, String text, FeedItem source, String extra) {
        this.mode = 1;
        this.helper = helper;
        this.builder = builder;
        this.title = title;
        this.text = text;
        this.source = source;
        this.extra = extra;
    }
}
