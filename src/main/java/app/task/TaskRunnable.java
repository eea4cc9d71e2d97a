/*
 * One Runnable that carries three untyped arguments and picks its work by kind. Kind 27 casts them
 * to the feed worker, task handler and feed and re-fetches. Any other kind casts them to the
 * database and two entity lists and inserts both. Callers must pass arguments of exactly these
 * types, or run throws ClassCastException.
 */
package app.task;

import androidx.room.util.DBUtil;

import com.prisalia.app.db.AppDatabase;

import java.util.List;

/**
 * Work handed to another thread or transaction: kind 22 inserts the seed feeds and YouTube kinds that
 * AppDatabase.prepopulate parsed from the assets; kind 27 fetches a feed that answered 403 again as a
 * page, the way a browser asks for it (FeedSyncWorker.fetchFeedFallback).
 */
public final class TaskRunnable implements Runnable {
    public final Object first;
    public final Object second;
    public final Object third;
    public final int kind;

    public TaskRunnable(Object first, Object second, Object third, int kind) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.kind = kind;
    }

    @Override
    public void run() {
        // Only 27 is checked; every other kind falls through to the database insert.
        if (kind == 27) {
            ((com.prisalia.app.service.feed.FeedSyncWorker) first).fetchFeedFallback((app.tasks.AppTaskHandler) second, (feeds.FeedSource) third);
            return;
        }
        AppDatabase db = (AppDatabase) first;
        // Not read-only and inside a transaction, so both lists are written together or not at
        // all; the call blocks until it commits.
        DBUtil.performBlocking(db, false, true, connection -> {
            // Feeds are inserted before the kinds list.
            db.feedDao().insertionAdapter.insert(connection, (List<?>) second);
            db.mavModuleDao().insertionAdapter.insert(connection, (List<?>) third);
            return null;
        });
    }
}
