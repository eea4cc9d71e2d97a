/*
 * Finishes one entry of a full-feed sync once its page request returns. onResponse parses the HTML
 * with jsoup, picks the article element named by the source's info bundle, and writes that
 * element's markup and first image into the entry; onFailure skips this step. Both paths then call
 * store, which passes the entry, alone in a list, to the worker object that started the request.
 */
package sync;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.prisalia.app.service.feed.FeedPeriodicSyncWorker;
import com.prisalia.app.service.feed.FeedSyncWorker;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

import java.io.IOException;
import java.util.ArrayList;

import app.tasks.AppTaskHandler;
import feeds.FeedSource;
import model.FeedItem;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Kind 20: the page of one entry of a full-feed source. Its article (css_query) replaces the
 * entry's content, without the parts named by remove, and its first image becomes the thumbnail;
 * the entry is then stored by the worker that asked, a one-off or a periodic sync. A failed fetch stores the entry as the feed gave it.
 */
public final class EntryPageCallback implements Callback {
    public final Object worker;
    public final AppTaskHandler taskHandler;
    public final FeedItem item;
    public final FeedSource feed;
    public final Bundle info;
    public final int kind;
    public final boolean notify;

    public EntryPageCallback(Object worker, AppTaskHandler taskHandler, FeedItem item, FeedSource feed, Bundle info, int kind, boolean notify) {
        this.worker = worker;
        this.taskHandler = taskHandler;
        this.item = item;
        this.feed = feed;
        this.info = info;
        this.kind = kind;
        this.notify = notify;
    }

    @Override
    public void onResponse(@NonNull Call call, @NonNull Response response) {
        // try-with-resources closes the response on every path. Read and parse errors are
        // swallowed so that the entry is still stored below.
        try (Response r = response) {
            if (r.isSuccessful() && r.body() != null) {
                // item.url is given as the base URI, so absUrl below can turn relative image paths
                // into full ones.
                Document page = Jsoup.parse(r.body().string(), item.url);
                String query = info.getString("css_query");
                // A missing or empty css_query keeps the whole body. A query that matches nothing
                // leaves content and thumbUrl as they were.
                Element article = TextUtils.isEmpty(query) ? page.body() : page.selectFirst(query);
                if (article != null) {
                    String remove = info.getString("remove");
                    // The unwanted parts are removed before html() is read, so they reach neither
                    // content nor the image search.
                    if (!TextUtils.isEmpty(remove)) article.select(remove).remove();
                    item.content = article.html();
                    Element image = article.selectFirst("img[src]");
                    if (image != null) item.thumbUrl = image.absUrl("src");
                }
            }
        } catch (Exception ignored) {
        }
        // Runs after a success, an unsuccessful status or a swallowed error alike, so each
        // response stores the entry exactly once.
        store();
    }

    @Override
    public void onFailure(@NonNull Call call, @NonNull IOException e) {
        store();
    }

    void store() {
        ArrayList<FeedItem> items = new ArrayList<>();
        items.add(item);
        // Anything that is not a FeedSyncWorker is cast to FeedPeriodicSyncWorker, so worker must
        // be one of the two.
        if (worker instanceof FeedSyncWorker) ((FeedSyncWorker) worker).saveEntries(taskHandler, items);
        else ((FeedPeriodicSyncWorker) worker).processFetchedItems(taskHandler, items);
    }
}
