/*
 * Wraps one fetch so that it can be queued as a Runnable. run passes the periodic worker, its
 * context, the task handler, the feed, the item list and the info bundle to
 * FeedSyncWorker.fetchEntryImages, which does all the work.
 */
package fetching;

import android.os.Bundle;

import com.prisalia.app.service.feed.FeedPeriodicSyncWorker;
import com.prisalia.app.service.feed.FeedSyncWorker;

import java.util.ArrayList;

import app.tasks.AppTaskHandler;
import feeds.FeedSource;
import model.FeedItem;

/**
 * Kind 2: the full-feed fetch of a periodic sync, by the same rules as a one-off sync's
 * (FeedSyncWorker.fetchEntryImages); each fetched entry is stored through the periodic worker.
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
        // items and info are handed over as the same objects this task holds, so any change the
        // call makes to them is visible to whoever built the task.
        FeedSyncWorker.fetchEntryImages(worker, worker.context, taskHandler, feed, items, info);
    }
}
