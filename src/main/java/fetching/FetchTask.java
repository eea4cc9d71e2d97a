package fetching;

import android.net.Uri;
import android.os.Bundle;

import com.prisalia.app.service.feed.FeedPeriodicSyncWorker;
import com.prisalia.app.service.feed.FeedSyncWorker;

import java.util.ArrayList;
import java.util.List;

import app.support.AppHelper;
import app.tasks.AppTaskHandler;
import feeds.FeedSource;
import model.FeedItem;
import okhttp3.OkHttpClient;
import sync.EntryPageCallback;

/**
 * Kind 2: the full-feed fetch of a periodic sync. The page of each entry, up to num_entries, is
 * fetched and the entry is stored through the worker with its article as content.
 */
public final class FetchTask implements Runnable {
    public final FeedPeriodicSyncWorker worker;
    public final ArrayList<FeedItem> items;
    public final Bundle info;
    public final AppTaskHandler taskHandler;
    public final FeedSource feed;
    public final int kind;

    public FetchTask(FeedPeriodicSyncWorker worker, ArrayList<FeedItem> items, Bundle info, AppTaskHandler taskHandler, FeedSource feed, int kind) {
        this.worker = worker;
        this.items = items;
        this.info = info;
        this.taskHandler = taskHandler;
        this.feed = feed;
        this.kind = kind;
    }

    @Override
    public void run() {
        int max = info.getInt("num_entries", 10);
        List<FeedItem> kept = items.size() > max ? items.subList(0, max) : items;
        OkHttpClient client = AppHelper.createClient(15L, 20L);
        client.dispatcher().setMaxRequests(info.getInt("num_fetch_at_once", 3));
        for (FeedItem item : kept) {
            try {
                client.newCall(FeedSyncWorker.buildRequest(Uri.encode(item.url, "@=&*+-_.,:!?()/~'%")))
                        .enqueue(new EntryPageCallback(worker, taskHandler, item, feed, info, 20, false));
            } catch (Exception ignored) {
            }
        }
    }
}
